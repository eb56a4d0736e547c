package fr.lorlero.ibmc.paradise.goloka.core.analysis;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactoryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Analysis interface is an interface for running analyses, in particular for memorizing and accessing its parameters.
 * Abstract class AbstractAnalysis allows an easy inherit of this interface.
 *
 */
public interface Analysis extends ParadiseFeatureFactoryFactory {
	
	/**
	 * These category values are the strings analyses store through addCategory and return from
	 * getCategories. Renaming one changes what existing analyses report.
	 */
	public static final String SECONDARY_STRUCTURE_PREDICTION = "2D prediction";
	
	public static final String SECONDARY_STRUCTURE_DRAWING = "2D drawing";
	
	public static final String SECONDARY_STRUCTURE_COMPARISON = "2D comparison";
	
	public static final String TERTIARY_STRUCTURE_PREDICTION = "3D prediction";
	
	public static final String TERTIARY_MOTIFS_FOLDING = "3D motifs folding";
	
	public static final String TERTIARY_STRUCTURE_REFINEMENT = "3D refinement";
	
	public static final String TERTIARY_STRUCTURE_ANNOTATION = "3D annotation";
	
	/**
	 * This array lists every category constant above. A new category constant belongs here as
	 * well, or anything that enumerates this array will not see it.
	 */
	public static final String[] ANALYSIS_CATEGORIES = {
		SECONDARY_STRUCTURE_PREDICTION, SECONDARY_STRUCTURE_DRAWING, SECONDARY_STRUCTURE_COMPARISON,
		TERTIARY_STRUCTURE_PREDICTION, TERTIARY_MOTIFS_FOLDING, TERTIARY_STRUCTURE_REFINEMENT, TERTIARY_STRUCTURE_ANNOTATION};

	/**
	 * Returns a short description of the analysis.
	 */
	public abstract String getDescription();
	
	/**
	 * Returns the current status of the program, possibly the results of a long calculation.
	 */
	public abstract String getStatus();
	
	/**
	 * Sets the status of the analysis to <br/><code>isCancelled == true</code>.
	 * The analysis code should check regularly this status and stops properly calculating and return.
	 * */
	public abstract void cancel();
	
	/**
	 * Returns <code>true</code> if the analysis has been cancelled or <code>false</code> else.
	 * Should be called regularly within the analysis.
	 */
	public boolean isCancelled();
	
	/**
	 * Returns the set of categories which this analysis belongs to.
	 */
	public String[] getCategories();
	
	/**
	 * Adds a feature factory that this analysis may need to run.
	 */
	public abstract void addParadiseFeatureFactory(ParadiseFeatureFactory parser);
	
	/**
	 * This method can be used to get the feature factory of the given type.
	 * @param parserClass type of the requested feature factory
	 * @return feature factory instance whose type is the given class, or null if no such factory has been added with addParadiseFeatureFactory() method.
	 */
	public abstract <T> T getParadiseFeatureFactory(Class<T> parserClass);
	
	/**
	 * Returns a {@link MoleculeFactory} that is used by this Analysis.
	 * @return a {@link MoleculeFactory}
	 */
	public abstract MoleculeFactory getMoleculeFactory();
	
	/**
	 * Returns the parameters of this analysis. 
	 * When the interface wants to run the analysis, he can call this method to get the list of necessary parameters and eventually ask the user to fill them.
	 * He will then pass the list of parameters to {@link #run(List, List)} method.
	 * @return A List of {@link Parameter} object or null or an empty List if no parameter. 
	 */
	public List<Parameter> getParameters();
	
	
	/**
	 * This returns the conditions an analysis needs before run is called, for example a
	 * NeedMolecules with a minimum molecule count. AbstractAnalysis returns a copy of its list, so
	 * changing the result does not alter the analysis.
	 */
	public ArrayList<PreRequisite> getPreRequisites();
	
	/**
	 * Get the parameter with the given name.
	 * 
	 * @param name name of the parameter
	 * @return a Parameter instance if a parameter with that name exists or null else
	 */
	public Parameter getParameter(String name);
	
	/**
	 * Runs the analysis.
	 * @param molecules the pre-requisites molecules
	 * @param parameters given parameters
	 * @throws AnalysisException, if an error occured during calculation.
	 */
	public abstract void run(List<Molecule> molecules, List<Parameter> parameters) throws AnalysisException;
	
	/**
	 * Gets the list of new Molecules constructed by this analysis.
	 * @return list of new {@link Molecule}s, empty if no new Molecule or this analysis does not create Molecules (annotations, refinements...)
	 */
	public abstract List<Molecule> getNewMolecules();
}
