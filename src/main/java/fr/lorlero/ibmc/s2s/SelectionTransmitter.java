package fr.lorlero.ibmc.s2s;

/**
 * A part of S2S where the user selects things and that tells the mediator so: the mediator tells
 * every other part, not this one.
 */
public interface SelectionTransmitter
{
}
