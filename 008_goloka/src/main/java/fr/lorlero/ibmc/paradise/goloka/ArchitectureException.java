/*
 * An unchecked exception that carries a message plus optional context: the Location, Molecule,
 * main feature and subfeature involved. Each shorter constructor passes nulls for what it lacks,
 * ending in the five-argument constructor, so any getter may return null.
 */
package fr.lorlero.ibmc.paradise.goloka;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseFeature;

public class ArchitectureException extends RuntimeException {
    
	private Location location;
	private Molecule molecule;
	private ParadiseFeature feature;
	private ParadiseFeature subfeature;

	public ArchitectureException(String message) {
        // Resolves to the four-argument constructor, leaving all context null.
        this(message, null, null, null);
	}

	public ArchitectureException(String message, ParadiseFeature feature, ParadiseFeature subfeature) {
		this(message, null, null, feature, subfeature);
	}

	/**
	 * The location goes in the second slot and the molecule stays null.
	 */
	public ArchitectureException(String message, Location l, ParadiseFeature feature) {
		this(message, null, l, feature);
	}
	
	public ArchitectureException(String message, Molecule m, Location l) {
		this(message, m, l, null);
	}
		
	public ArchitectureException(String message, Molecule m, Location l, ParadiseFeature feature) {
		this(message, m, l, feature, null);
	}

	/**
	 * The only constructor that calls super, so every path stores its context here.
	 */
	public ArchitectureException(String message, Molecule m, Location l, ParadiseFeature feature, ParadiseFeature subfeature) {
		super(message);
		location = l;
		molecule = m;
		this.feature = feature;
		this.subfeature = subfeature;
	}

	public Location getLocation() {
        return location;
    }
	public Molecule getMolecule() {
		return molecule;
	}
	
	public ParadiseFeature getParadiseFeature() {
        return feature;
    }

	public ParadiseFeature getParadiseSubFeature() {
        return subfeature;
    }

}
