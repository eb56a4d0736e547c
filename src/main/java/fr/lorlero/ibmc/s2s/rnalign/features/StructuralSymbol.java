/*
 * A symbol in a structural alignment that wraps one residue and records its base-base
 * interactions, each mapped to the partner symbol. Adding an interaction registers it on both
 * symbols. A secondary interaction rewrites the displayed character into bracket notation, and
 * removing one resets both ends to '.'. The shared StructuralGap instance represents gaps and has
 * no residue.
 */
package fr.lorlero.ibmc.s2s.rnalign.features;

import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructuralSymbol extends Symbol {

	private Residue residue;
	protected Map<BaseBaseInteraction,Symbol> interactions = new HashMap<BaseBaseInteraction,Symbol>();

	public final static StructuralSymbol StructuralGap = new StructuralSymbol(Symbol.Gap.getSymbol());

	protected StructuralSymbol(char symbol) {
		super(symbol);
	}

	public StructuralSymbol(Residue residue) {
		this('.');
		this.residue = residue;
	}

	public boolean isGap() {
		// Compares characters rather than identity, so any symbol whose character equals the gap
		// character counts as a gap.
		return this.getSymbol()==StructuralGap.getSymbol();
	}

	public void addBaseBaseInteraction(BaseBaseInteraction interaction, StructuralSymbol pairedSymbol) {
		interactions.put(interaction, pairedSymbol);

		// When this residue is the interaction's first residue, the symbol becomes '(' if
		// canonical or '<' if not. When it is the partner residue, the symbol becomes ')' or '>'.
		// Tertiary interactions leave the character unchanged.
		if (interaction.isSecondaryInteraction()) {
			if (interaction.getResidue().equals(residue) && interaction.isCanonical()) {
				symbol = '(';
			} else if (interaction.getPartnerResidue().equals(residue) && interaction.isCanonical()) {
				symbol = ')';
			} else if (interaction.getResidue().equals(residue) && !interaction.isCanonical()) {
				symbol = '<';
			} else if (interaction.getPartnerResidue().equals(residue) && !interaction.isCanonical()) {
				symbol = '>';
			} else if (interaction.getResidue().equals(residue) && interaction.getMolecules().size()==2) {
				symbol = '{';
			} else if (interaction.getPartnerResidue().equals(residue) && interaction.getMolecules().size()==2) {
				symbol = '}';
			}
		}

		// The put above runs before the partner is called, which stops the recursion. For example,
		// a.add(i, b) stores i in a, b lacks i, so b.add(i, a) runs and stores i; a already holds
		// i, so it stops.
		if (!pairedSymbol.interactions.containsKey(interaction))
			pairedSymbol.addBaseBaseInteraction(interaction, this);
	}

	public List<BaseBaseInteraction> getBaseBaseInteractions() {
		// Returns a copy of the keys in HashMap order, so callers can remove interactions while
		// iterating over it.
		return new ArrayList<BaseBaseInteraction>(interactions.keySet());
	}
	
	public Residue getResidue() {
		return residue;
	}

	public char getEdge(BaseBaseInteraction interaction) {
		if (interactions.containsKey(interaction)) {
			if (interaction.getResidue().equals(residue))
				return interaction.getEdge1();
			else if (interaction.getPartnerResidue().equals(residue))
				return interaction.getEdge2();
		}
		// Thrown when the interaction is not registered on this symbol or when this residue
		// matches neither end of it.
		throw new RuntimeException();
	}

	public StructuralSymbol getPairedSymbol(BaseBaseInteraction interaction) {
		return (StructuralSymbol)interactions.get(interaction);
	}

	public BaseBaseInteraction getSecondaryInteraction() {
		// If several secondary interactions are registered, the one returned depends on HashMap
		// iteration order.
		for (BaseBaseInteraction interaction:getBaseBaseInteractions()) {
			if (interaction.isSecondaryInteraction()) {
				return interaction;
			}
		}
		return null;
	}

	public List<BaseBaseInteraction> getTertiaryInteractions() {
		List<BaseBaseInteraction> interactions = new ArrayList<BaseBaseInteraction>();
		for (BaseBaseInteraction interaction:getBaseBaseInteractions()) {
			if (!interaction.isSecondaryInteraction())
				interactions.add(interaction);
		}
		return interactions;
	}

	public void removeBaseBaseInteraction(BaseBaseInteraction interaction) {
		if (interactions.containsKey(interaction)) {
			StructuralSymbol pairedSymbol = (StructuralSymbol)interactions.get(interaction);
			// Removes the interaction from both maps directly rather than by a mutual call.
			pairedSymbol.interactions.remove(interaction);
			interactions.remove(interaction);
			
			if (interaction.isSecondaryInteraction()) {
				symbol = '.';
				pairedSymbol.symbol = '.';
			}
		}
	}

	@Override
	public Color getColor() {
		return Color.BLACK;
	}

	public static StructuralSymbol createGap() {
		return StructuralGap;
	}

}
