package fr.lorlero.ibmc.assemble.gui.event;

/**
 * A part of Assemble where the user selects things and that tells the Mediator so: the Mediator
 * tells every other part, not this one, and sends the selection to the other tools.
 */
public interface SelectionTransmitter {
}
