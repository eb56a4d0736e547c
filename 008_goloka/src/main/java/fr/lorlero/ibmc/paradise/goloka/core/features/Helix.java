package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;

import java.util.Iterator;
import java.util.List;

public class Helix extends StructuralDomain {

	private boolean isPseudoKnot;

	protected Helix(StructuralFeatureFactory factory,String name ) {
		super(factory,name);
	}

	public boolean isPseudoKnot() {
		return isPseudoKnot;
	}

	/*
	 * this method can be used to add interactions that are enclosed by a particular helix. It will work on any interaction type
	 * so please check interaction type before using that method.
	 */
	public void addBaseBaseInteraction(BaseBaseInteraction interaction) {
		// we must have an unique interaction between a couple a bases
		for(BaseBaseInteraction _interaction : getAllBaseBaseInteractions()) {
			// A pair counts as the same whichever residue is listed first, so adding A-B also
			// replaces an existing B-A.
			if(interaction.getResidue().equals(_interaction.getResidue()) && interaction.getPartnerResidue().equals(_interaction.getPartnerResidue())
					|| interaction.getResidue().equals(_interaction.getPartnerResidue()) && 
					interaction.getPartnerResidue().equals(_interaction.getResidue())) {
				for(Molecule m : _interaction.getMolecules()) {
					Location l = _interaction.getFullLocation(m);
					m.removeFeature(_interaction);
					removeFromLocation(l, m);
				}
				super.removeSubFeature(_interaction);
				// At most one interaction is kept per pair of residues, so no second match can
				// follow.
				break;
			}
		}

		// The interaction is taken out of any secondary structure that held it directly, so this
		// helix becomes its only owner.
		List<SecondaryStructure> sss = interaction.getParentFeatures(SecondaryStructure.class);
		for(SecondaryStructure ss : sss) {
			ss.removeBaseBaseInteraction(interaction);
		}
		
		addSubFeature(interaction);
	}

	public void isPseudoKnot(boolean isPseudoKnot) {
		this.isPseudoKnot = isPseudoKnot;
	}	

	public void removeBaseBaseInteraction(BaseBaseInteraction interaction) {
		for(Molecule m : interaction.getMolecules()) {
			// The location is read while the interaction is still attached to m, then removed from
			// this helix's extent.
			Location l = interaction.getFullLocation(m);
			m.removeFeature(interaction);
			removeFromLocation(l, m);
		}
		super.removeSubFeature(interaction);
		
		// A helix left annotating nothing is dropped from every secondary structure that holds it.
		if(annotatesNothing()) {
			for(SecondaryStructure ss : getParentFeatures(SecondaryStructure.class)) {
				ss.removeHelix(this);
			}
		}
	}

	/*
	 * return all base-base interactions enclosed in that helix
	 */
	public List<BaseBaseInteraction> getAllBaseBaseInteractions() 
	throws ArchitectureException {
		return getSubFeatures(BaseBaseInteraction.class);
	}

	/*
	 * returns the first residue of a strand of the helix knowing the last residue of that strand,
	 * or null if no strand ends at that residue.
	 */
	public Residue get5PrimeEnd(Residue _3primeEnd) {
		Residue [] _5PrimeEnds = get5PrimeEnds();
		// A strand covers getLength() residues. For example, a 3' end at 13 with length 4 matches
		// a 5' end at 10.
		if(_5PrimeEnds[0].getMoleculeId().equals(_3primeEnd.getMoleculeId()) &&
				_5PrimeEnds[0].getAbsolutePosition() + getLength() - 1 == _3primeEnd.getAbsolutePosition()) {
			return _5PrimeEnds[0];
		} else if(_5PrimeEnds[1].getMoleculeId().equals(_3primeEnd.getMoleculeId()) &&
				_5PrimeEnds[1].getAbsolutePosition() + getLength() - 1 == _3primeEnd.getAbsolutePosition()) {
			return _5PrimeEnds[1];
		} else {
			return null;
		}
	}

	/*
	 * returns the last residue of a strand of the helix knowing the first residue of that strand,
	 * or null if no strand starts at that residue.
	 */
	public Residue get3PrimeEnd(Residue _5primeEnd) {
		Residue [] _3PrimeEnds = get3PrimeEnds();
		// This is the mirror of get5PrimeEnd. For example, a 5' end at 10 with length 4 matches a
		// 3' end at 13.
		if(_3PrimeEnds[0].getMoleculeId().equals(_5primeEnd.getMoleculeId()) &&
				_3PrimeEnds[0].getAbsolutePosition() == _5primeEnd.getAbsolutePosition() + getLength() - 1 ) {
			return _3PrimeEnds[0];
		} else if(_3PrimeEnds[1].getMoleculeId().equals(_5primeEnd.getMoleculeId()) &&
				_3PrimeEnds[1].getAbsolutePosition() == _5primeEnd.getAbsolutePosition() + getLength() - 1 ) {
			return _3PrimeEnds[1];
		} else {
			return null;
		}
	}

	/*
	 * get the residue paired with another one in an helix.
	 * WARNING: only valid if only whatson-crick type pairings are annotated
	 */
	//TODO: iterative search (useless as we should have an unique interaction between a couple of bases)
	public Residue getPairedResidue(Residue r) {
		// The first interaction involving r decides the result. Null means r takes part in no
		// interaction.
		for(BaseBaseInteraction interaction : getAllBaseBaseInteractions()) {
			if(interaction.getResidue().equals(r)) {
				return interaction.getPartnerResidue();
			} else if(interaction.getPartnerResidue().equals(r)) {
				return interaction.getResidue();
			}														
		}
		return null;
	}
	
	public Residue [] get5PrimeEnds() {
		Residue [] residues = new Residue[2];
		// For any molecule count other than one or two, both entries stay null.
		if(getMolecules().size() == 1) {
			// intramolecular helix
			Molecule m = getMolecules().iterator().next();
			Location l = getFullLocation(m);
			// Without four boundaries, the span is taken as two equal halves. For example, start 1
			// and end 10 give strands starting at 1 and 6.
			if(l.getBoundaries().length != 4)
			{
				residues[0] = new Residue(l.getStart(),m);
				residues[1] = new Residue(l.getEnd() - l.getLength() / 2 + 1,m);
			} else {
				residues[0] = new Residue(l.getBoundaries()[0],m);
				residues[1] = new Residue(l.getBoundaries()[2],m);
			}
		} else if(getMolecules().size() == 2) {
			// intermolecular helix
			Iterator<Molecule> it = getMolecules().iterator();
			Molecule m1 = it.next();
			Molecule m2 = it.next();
			Location l1 = getFullLocation(m1);
			Location l2 = getFullLocation(m2);
			residues[0] = new Residue(l1.getStart(),m1);
			residues[1] = new Residue(l2.getStart(),m2);
		}

		return residues;
	}

	/**
	 * This is the mirror of get5PrimeEnds, giving the last residue of each strand.
	 */
	public Residue[] get3PrimeEnds() {
		Residue [] residues = new Residue[2];
		if(getMolecules().size() == 1) {
			// intramolecular helix
			Molecule m = getMolecules().iterator().next();
			Location l = getFullLocation(m);
			if(l.getBoundaries().length != 4)
			{
				// For example, start 1 and length 10 give a first strand ending at 5.
				residues[0] = new Residue(l.getStart() + l.getLength() / 2 - 1,m);
				residues[1] = new Residue(l.getEnd(),m);
			} else {
				residues[0] = new Residue(l.getBoundaries()[1],m);
				residues[1] = new Residue(l.getBoundaries()[3],m);
			}
		} else if(getMolecules().size() == 2) {
			// intermolecular helix
			Iterator<Molecule> it = getMolecules().iterator();
			Molecule m1 = it.next();
			Molecule m2 = it.next();
			Location l1 = getFullLocation(m1);
			Location l2 = getFullLocation(m2);
			residues[0] = new Residue(l1.getEnd(),m1);
			residues[1] = new Residue(l2.getEnd(),m2);
		}

		return residues;
	}
	
	@Override
	public int getLength() {
		Iterator<Molecule> it = getMolecules().iterator();
		// This fails when the helix has no molecule. Both strands are summed and then halved. For
		// example, one span of 12 gives 6, and two spans of 6 give 6.
		int length = getFullLocation(it.next()).getLength();
		if(it.hasNext()) {
			length+=getFullLocation(it.next()).getLength();
		}
		return length/2;
	}

}
