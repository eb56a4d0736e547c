package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

import java.util.HashMap;
import java.util.Map;

/**
 * A general structural identity between 2 or more locations in molecules
 */
public class StructuralIdentity extends Identity {

	/*
	 * Gap regions of each molecule inside this identity. The length of an
	 * identity in a molecule is the length of its full location plus the
	 * length of its gaps location.
	 */
	private Map<Molecule, Location> gapsLocations;

	/**
	 * General name of the identity
	 */
	private String name;

	/**
	 * Longest location length among the annotations
	 */
	private int length;

	protected StructuralIdentity(IdentityFeatureFactory factory, String name) {
		super(factory);
		this.name = name;
		this.gapsLocations = new HashMap<Molecule, Location>();
	}
	
	@Override
	public void addAnnotation(Molecule.Annotation annotation){
		super.addAnnotation(annotation);
		
		// Tracks the longest annotation location; this method only ever raises it.
		if (this.length < annotation.getLocation().getLength()) {
			this.length = annotation.getLocation().getLength();
		}
	}
	
	@Override
	public void removeAnnotation(Molecule.Annotation annotation){
		Location location = annotation.getLocation();
		super.removeAnnotation(annotation);
		// Recompute only when the removed location had the maximum length. If another annotation
		// still has that length the value stands, and with no annotations left it becomes zero.
		if (location.getLength() == length) {
			int newLength = 0;
			for (Molecule.Annotation an : getAnnotations()){
				if (an.getLocation().getLength() == this.length) {
					return;
				}
				if (newLength < an.getLocation().getLength()) {
					newLength = an.getLocation().getLength();
				}
			}
			this.length = newLength;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Decided by the first annotation whose molecule also appears in the other identity; false
	 * when they share no molecule.
	 */
	protected boolean isBefore(StructuralIdentity identity) {
		for (Molecule.Annotation an : getAnnotations()) {
			Location otherLocation = identity.getFullLocation(an.getMolecule());
			if (otherLocation != null) {
				Location thisLocation = an.getLocation();
				return thisLocation.getStart() < otherLocation.getStart();
			}
		}
		return false;
	}

	/**
	 * Returns the length of the StructureIdentity including gaps
	 * 
	 * @return the length
	 */
	public int getLength() {
		// Uses whichever molecule comes first, so at least one annotation is required; with none,
		// next() throws NoSuchElementException.
		Molecule m = getMolecules().iterator().next();
		Location gapsLocation = this.getGapsLocation(m);
		return gapsLocation != null ? this.getFullLocation(m).getLength()
				+ gapsLocation.getLength() : this.getFullLocation(m)
				.getLength();
	}

	public Location getGapsLocation(Molecule m) {
		return this.gapsLocations.get(m);
	}

	/**
	 * Replaces any earlier gaps location for the same molecule.
	 */
	public void addGapsLocation(Molecule m, Location l) {
		this.gapsLocations.put(m, l);
	}

}
