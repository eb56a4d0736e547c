package fr.lorlero.ibmc.paradise.core.analysis;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactoryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent an Analysis. Every analysis implement this interface.
 *
 */
public interface Analysis extends ParadiseFeatureFactoryFactory {

    /**
     * Returns description describing what the analysis does.
     * It should explain the utility of the program or the algorithmic used.
     * @return a String
     */
    public String getDescription();
    
    /**
     * If a long task take place, one can return a sentence describing the current step
     * @return The status of the analysis
     */
    public String getStatus();
    
    /**
     * Cancel the running of the analysis
     */
    public void cancel();
    
    /**
     * Returns a boolean indicating that the analysis is cancelled
     * @return true if the analysis is cancelled, false if it is running
     */
    public boolean isCancelled();
    
    /**
     * Returns a list of new molecules that the analysis could have generate
     * Must be call only after the end of the analysis
     */
    public List<Molecule> getNewMolecules();
    
    /**
     * Analysis stand between the external application and the Paradise architecture.
     * You have a "free" access to the entire paradise running session.
     * @return a ParadiseWorkingSession Instance
     */
    public ParadiseWorkingSession getParadiseWorkingSession();
    
    /**
     * Returns the parameters that you will use to execute the analysis, it allows
     * the Analysis to communicate with external application.
     * @return Parameters
     */
    public Parameters getParameters();
    
    /**
     * Returns the prerequisites needed to run the analysis
     * @return ArrayList<PreRequisite>
     */
    public ArrayList<PreRequisite> getPreRequisites();
    
    /**
     * Returns the parameters that will be used to retrieve the feature
     * transmitted via a graphical interface
     * @return Parameters
     */
    public Parameters getParameters(String name);

    /**
     * Run the analysis
     * @param molecules specified the list of molecules that will be used to execute the analysis,
     * They will be given by external application.
     * @param parameters
     * @throws AnalysisException If an error occurs during execution
     */
    public void run(List<Molecule> molecules,Parameters parameters) throws AnalysisException, NoSolutionException;

    
    /**Returns the categories list that allows the Paradise 
     * application to classify the Analysis (List of parents directories).
     * @return A String array containing all categories.
     */
    public String[] getCategories();
    
    
    // ParadiseFeatureFactoryFactory Interface methods
    public void addParadiseFeatureFactory(ParadiseFeatureFactory factory);
    /**
     * Returns a stored factory that is an instance of factoryType, subclasses included, or null
     * when none is stored. AbstractAnalysis never stores two factories where one is an instance of
     * the other's class.
     */
    public <T> T getParadiseFeatureFactory(Class<T> factoryType);
}
