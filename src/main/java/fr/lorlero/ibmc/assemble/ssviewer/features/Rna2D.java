/*
 * Builds one molecule's drawing from the secondary structure. It makes a bond for each pair of
 * consecutive positions that both have 2D residues, then adds the helices that lie on this
 * molecule alone, the single strands that touch it, and its own tertiary pairs. Helices register
 * their pairs on the residues before the tertiary pairs are built, and getInteraction replaces
 * whatever a residue already holds for the same pair. SVG export writes bonds, helix pairs,
 * tertiary pairs and then residue letters.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

/**
 * One molecule of a 2D model: its backbone, its helices and single strands, and the tertiary
 * interactions inside it.
 */
public class Rna2D extends Rna2DElement {

	private RNA rna;
	List<Helix2D> helices = new ArrayList<Helix2D>();
	List<Sstrand2D> strands = new ArrayList<Sstrand2D>();
	List<BaseBaseInteraction2D> tertiaryInteractions = new ArrayList<BaseBaseInteraction2D>();
	private List<PhosphodiesterBond2D> phosphodiesterBonds = new ArrayList<PhosphodiesterBond2D>();

	public Rna2D(RNA rna, SecondaryStructure secondaryStructure, Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
		this.rna = rna;
		// Positions run from 1 to the length. A molecule of length 5 gets at most the bonds 1-2 to
		// 4-5, and a position with no drawn residue, say 3, drops both 2-3 and 3-4.
		for (int i = 1; i < rna.getLength(); i++) {
			if (repository.getResidue(rna.getParadiseID(), i) != null && repository.getResidue(rna.getParadiseID(), i + 1) != null) {
				phosphodiesterBonds.add(new PhosphodiesterBond2D(new Residue(i, rna), new Residue(i + 1, rna), repository, mediator, gc));
			}
		}
		for (Helix h : secondaryStructure.getHelices()) {
			// Helices spanning two molecules are left out here.
			if (h.getMolecules().size() == 1 && h.getMolecules().contains(rna)) {
				helices.add(new Helix2D(h, repository, mediator, gc));
			}
		}
		for (SingleStrand s : secondaryStructure.getSingleStrands()) {
			if (s.getMolecules().contains(rna)) {
				strands.add(new Sstrand2D(this, secondaryStructure, s, repository, mediator, gc));
			}
		}
		for (BaseBaseInteraction inter : secondaryStructure.getTertiaryInteractions()) {
			// Skips pairs marked as secondary, and pairs that span two molecules.
			if (!inter.isSecondaryInteraction() && inter.getMolecules().size() == 1 && inter.getMolecules().contains(rna)) {
				tertiaryInteractions.add(BaseBaseInteraction2D.getInteraction(inter, repository, mediator, gc));
			}
		}
	}

	public RNA getRnaMolecule() {
		return rna;
	}

	public List<Helix2D> getHelices() {
		// Getters return copies, so callers can iterate while the add and remove methods below
		// change the live lists.
		return new ArrayList<Helix2D>(helices);
	}

	public List<Sstrand2D> getStrands() {
		return new ArrayList<Sstrand2D>(strands);
	}

	public List<BaseBaseInteraction2D> getTertiaryInteractions() {
		return new ArrayList<BaseBaseInteraction2D>(tertiaryInteractions);
	}

	public void addTertiaryInteraction(BaseBaseInteraction2D interaction) {
		tertiaryInteractions.add(interaction);
	}

	public void removeTertiaryInteraction(BaseBaseInteraction2D interaction) {
		tertiaryInteractions.remove(interaction);
	}

	public void removeSstrand(Sstrand2D strand) {
		strands.remove(strand);
	}

	/**
	 * The residues of the molecule, 5' to 3'.
	 */
	public List<Residue2D> getResidues() {
		return repository.getResidues(rna.getParadiseID());
	}

	/**
	 * The backbone and the pairs first, the residues over them.
	 */
	public void draw(Graphics2D g2) {
		// Strands go first because drawing one with automatic layout moves its residues, and the
		// bonds and pairs drawn after it then see the new positions.
		for (Sstrand2D s : getStrands()) {
			if (s.isDisplayed()) {
				s.draw(g2);
			}
		}
		for (PhosphodiesterBond2D b : phosphodiesterBonds) {
			b.draw(g2);
		}
		for (BaseBaseInteraction2D i : tertiaryInteractions) {
			i.draw(g2);
		}
		for (Helix2D h : helices) {
			if (h.isDisplayed()) {
				h.draw(g2);
			}
		}
		// Residues are drawn last so their filled circles cover the line ends. Hidden residues
		// skip themselves in Residue2D.draw.
		for (Residue2D r : getResidues()) {
			r.draw(g2);
		}
	}

	public boolean contains(double x, double y) {
		// getArea is null when no residue is displayed, so a fully hidden molecule contains no
		// point.
		Area a = getArea();
		return a != null && a.contains(x, y);
	}

	public String toSVG() {
		StringBuffer svg = new StringBuffer("<title>");
		svg.append(rna.getName());
		svg.append("</title>\n");
		for (PhosphodiesterBond2D b : phosphodiesterBonds) {
			svg.append(b.toSVG());
		}
		for (Helix2D h : helices) {
			svg.append(h.toSVG());
		}
		for (BaseBaseInteraction2D i : tertiaryInteractions) {
			svg.append(i.toSVG());
		}
		for (Residue2D r : getResidues()) {
			svg.append(r.toSVG());
		}
		return svg.toString();
	}

	public String toString() {
		return rna.getName();
	}
}
