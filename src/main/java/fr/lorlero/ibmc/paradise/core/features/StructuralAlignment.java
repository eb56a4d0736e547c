/*
 * Groups the identity features that align molecules and answers position questions over them.
 * Structural identities are stored as sub-features; getStructuralIdentities can return them
 * ordered by start, and getHomologousPosition walks that ordered list column by column, using each
 * identity's gap locations, to map a position from one molecule to another. Two maps record each
 * molecule's row index and cluster name, and getSortedMolecules orders molecules by that row
 * index. The removal methods detach an identity from every molecule carrying it before dropping it
 * from the alignment.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A general structural alignment representation
 * This class serves to store identity features to establish correspondence between structure elements in molecules
 * This can also be used to form a logical container for sub-features like structural identities and residue identities
 * 
 */
public class StructuralAlignment extends AbstractMainParadiseFeature {

	/**
	 * Row index of each molecule in the alignment; getSortedMolecules uses these values as list
	 * indices.
	 */
	private Map<Molecule, Integer> positions;

	/**
	 * The cluster name of each molecule that belongs to one.
	 */
	private Map<Molecule, String> clusters;

	protected StructuralAlignment(IdentityFeatureFactory factory, String name,
			Source source) {
		super(factory, name, source);
		this.positions = new HashMap<Molecule, Integer>();
		this.clusters = new HashMap<Molecule, String>();
	}

	@Override
	public IdentityFeatureFactory getFactory() {
		return (IdentityFeatureFactory) super.getFactory();
	}

	/**
	 * Find the homologous position between 2 molecules by following structural identities
	 * @param source Source molecule
	 * @param position Source position
	 * @param target Target molecule
	 * @return Homologous target position
	 */
	public int getHomologousPosition(Molecule source, int position,
			Molecule target) {
		// Identities are tried in start order, and the first one that yields a match decides; -1
		// comes back only when no identity maps the position.
		for (StructuralIdentity si : this.getStructuralIdentities(true)) {
			Location sourceLocation = si.getFullLocation(source);
			Location targetLocation = si.getFullLocation(target);
			Location sourceGaps = si.getGapsLocation(source);
			Location targetGaps = si.getGapsLocation(target);

			if (sourceLocation != null && sourceLocation.hasPosition(position)
					&& targetLocation != null) {
				// Both counters start one before their location start, so the first ungapped
				// column lands on the start itself. Example: source start 10, target start 20 and
				// no gaps, so position 12 is reached at column 3 and 22 is returned. If the target
				// is gapped in the matching column, this identity returns nothing.
				int sourcePos = sourceLocation.getStart() - 1;
				int targetPos = targetLocation.getStart() - 1;
				for (int i = 1; i <= si.getLength(); i++) {
					// A column gapped in the source consumes no source residue, only a target one.
					if (sourceGaps == null || !sourceGaps.hasPosition(i)) {
						sourcePos++;
						if (targetGaps == null || !targetGaps.hasPosition(i)) {
							targetPos++;
							if (sourcePos == position) {
								return targetPos;
							}
						}
					} else if (targetGaps == null || !targetGaps.hasPosition(i)) {
						targetPos++;
					}
				}

			}
		}
		return -1;
	}

	public List<StructuralIdentity> getStructuralIdentities(boolean ordered) {
		// Ordered mode is an insertion sort: each identity goes before the first already placed
		// identity that isBefore says it precedes, and otherwise at the end.
		if (ordered) {
			List<StructuralIdentity> ret = new ArrayList<StructuralIdentity>();

			for (StructuralIdentity identity : this
					.getSubFeatures(StructuralIdentity.class)) {
				boolean added = false;
				for (StructuralIdentity ri : ret) {
					if (identity.isBefore(ri)) {
						ret.add(ret.indexOf(ri), identity);
						added = true;
						break;
					}
				}
				if (!added)
					ret.add(identity);
			}
			return ret;
		} else {
			return this.getSubFeatures(StructuralIdentity.class);
		}

	}

	public void removeResidueIdentity(ResidueIdentity ri) {
		for (Molecule m : ri.getMolecules())
			m.removeFeature(ri);
		this.removeSubFeature(ri);
	}

	public void removeStructuralIdentity(StructuralIdentity ri) {
		for (Molecule m : ri.getMolecules())
			m.removeFeature(ri);
		this.removeSubFeature(ri);
	}

	public void linkSecondaryStructure(SecondaryStructure ss) {
		this.addSubFeature(ss);
	}

	public List<SecondaryStructure> getLinkedSecondaryStructures() {
		return this.getSubFeatures(SecondaryStructure.class);
	}

	public ResidueIdentity getResidueIdentity(Residue residue) {
		for (ResidueIdentity ri : this.getSubFeatures(ResidueIdentity.class)) {
			// Matches the identity whose annotation on the residue's molecule starts exactly at
			// the residue's absolute position; null if none does.
			if (residue.getMolecule().getAnnotation(ri).getLocation()
					.getStart() == residue.getAbsolutePosition())
				return ri;
		}
		return null;
	}

	public int getLength() {
		int length = 0;
		// Adds each identity's length including gaps; order does not matter for the sum, so the
		// unordered list is used.
		for (StructuralIdentity si : this.getStructuralIdentities(false)) {
			length += si.getLength();
		}
		return length;
	}

	public void setPositionInAlignment(Molecule m, int position) {
		this.positions.put(m, position);
	}

	public Integer getPositionInAlignment(Molecule m) {
		return this.positions.get(m);
	}

	public void addToCluster(Molecule m, String cluster) {
		this.clusters.put(m, cluster);
	}

	public String getCluster(Molecule m) {
		return this.clusters.get(m);
	}

	public List<Molecule> getSortedMolecules() {
		// When no row indices are recorded, the molecules of all structural identities are
		// returned once each, in no defined order.
		if (this.positions.size() == 0) {
			Set<Molecule> molecules = new HashSet<Molecule>();
			for (StructuralIdentity si : getSubFeatures(StructuralIdentity.class)) {
				molecules.addAll(si.getMolecules());
			}
			return new ArrayList<Molecule>(molecules);
		} else {
			List<Molecule> molecules = new ArrayList<Molecule>(this.positions
					.size());
			// Nulls are placed first so that set can put each molecule at its index. Indices must
			// be distinct and run from 0 to size - 1: a value outside that range throws
			// IndexOutOfBoundsException, and duplicates leave a null slot.
			for (int i = 0; i < this.positions.size(); i++)
				molecules.add(null);
			for (Map.Entry<Molecule, Integer> e : this.positions.entrySet()) {
				molecules.set(e.getValue(), e.getKey());
			}
			return molecules;
		}
	}
}
