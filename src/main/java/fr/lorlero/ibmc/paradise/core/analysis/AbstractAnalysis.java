package fr.lorlero.ibmc.paradise.core.analysis;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.AbstractParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactory;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is a default implementation of the Analysis interface. 
 * This implementation take charge of the basic mechanism of storing the molecules 
 * and facilitating the use of properties. Moreover this class give you a direct
 * access to the entire paradise working session by implementing ParadiseFeatureFactoryFactory. 
 *
 */
public abstract class AbstractAnalysis extends AbstractParadiseFeatureFactoryFactory implements Analysis{
   
    /**
     * The set of parameters  
     */
    protected Parameters parameters;
    /**
     * The prerequisites list, it describes the minimum condition for the analysis to run.
     */
    protected List<PreRequisite> prerequisites;
    
    /**
     * A short description of the current state of the analysis.
     * Change it with setStatus at different parts of your code during the analysis.
     */
    protected String status = "Start of analysis";
    /**
     * Used in the Paradise GUI, the Analysis class is grouped by categories. 
     * It allows classifying the Analysis in sub folder. 
     * For example one GC content computation can be classify in NULL GC and AUG GC
     * by adding this final categories in this String array
     */
    protected List<String> categories;
    
    /**
     * Analysis can create families of data, each representing result analysis (extraction, statistics, descriptions..).
     * This list is updated when a ParadiseFeatureFactory is added with addParadiseFeatureFactory(...). 
     * Managing the access of ParadiseFeatureFactory is linked with the getParadiseFeatureFactory(...) method
     */
    private List<ParadiseFeatureFactory> featureFactories;
    
    
    /**
     * A boolean variable that is set to true when an analysis is cancelled.
     */
    private volatile boolean isCancelled;
    
    /**
     * A list of new molecules that the analysis could have generate statically
     * You must not construct this instance because the Analysis class does
     */
    protected List<Molecule> newMolecules;
    
    /**
     * All collections are created here, so subclass constructors can call addParameter,
     * addCategory and the like, and can fill prerequisites and newMolecules, without null checks.
     */
    protected AbstractAnalysis(String description, ParadiseWorkingSession workingSession) {
        super(workingSession, description);
        parameters = new Parameters();
        prerequisites = new ArrayList<PreRequisite>();
        featureFactories = new ArrayList<ParadiseFeatureFactory>();
        newMolecules = new ArrayList<Molecule>();
        categories = new ArrayList<String>();
    }
    
    /**
     * Returns the status of the current analysis
     */
    @Override
    public String getStatus() {
	return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    @Override
    public void cancel(){
	// This only sets a flag and interrupts nothing. A running analysis stops only where its own
	// code checks isCancelled.
	this.isCancelled = true;
    }
    
    @Override
    public boolean isCancelled(){
	return isCancelled;
    }
    
    /**
     * Returns a list of new molecules that the analysis could have generate
     * Must be call only after the end of the analysis
     */
    @Override
    public List<Molecule> getNewMolecules() {
	// Returns a copy, so callers cannot add to or clear the analysis's own list. The Molecule
	// objects themselves are shared.
	return new ArrayList<Molecule>(newMolecules);
    }
    @Override
    public ParadiseWorkingSession getParadiseWorkingSession() {
        return workingSession;
    }
    @Override
    public void addParadiseFeatureFactory(ParadiseFeatureFactory factory){
	// A factory is dropped when a stored one is already an instance of its class. A subclass
	// instance can still be added after its superclass, but not the other way round.
	if(getParadiseFeatureFactory(factory.getClass()) == null)
	    featureFactories.add(factory);
    }
    @Override
    public <T> T getParadiseFeatureFactory(Class<T> factoryType){
	// The first match in insertion order wins, and subclasses of factoryType match too. Returns
	// null when none is stored.
	for(ParadiseFeatureFactory f : featureFactories){
	    if(factoryType.isInstance(f))
		return factoryType.cast(f);
	}
	return null;
    }
    
    public void addCategory(String category) {
	this.categories.add(category);
    }
    /**
     * Returns a String array representing all the successive categories of the Analysis
     * @return String[]
     */
    @Override
    public String[] getCategories() {
	// An empty category list gives an empty array, never null.
	return categories.toArray(new String[0]);
    }
    /**
     * Returns the description of the analysis
     * @return String
     */
    @Override
    public String toString() {
	return description;
    }
    
    /**
     * Returns the parameters that will be used to retrieve the feature
     * transmitted via a graphical interface
     * @return Parameters
     */
    public Parameters getParameters() {
        return parameters;
    }
    
    /**
     * Returns the prerequisites needed to run the analysis
     * @return ArrayList<PreRequisite>
     */
    public ArrayList<PreRequisite> getPreRequisites() {
        // Returns a copy, so adding to it does not change the prerequisites of the analysis.
        return new ArrayList<PreRequisite>(prerequisites);
    }

    /**
     * Returns the parameters that will be used to retrieve the feature
     * transmitted via a graphical interface
     * @return Parameters
     */
    public Parameters getParameters(String name) {
        // Always returns a new Parameters, which is empty when no parameter has this name.
        return parameters.getParameters(name);
    }
    
    /**
     * Add a parameter to the list of parameters managed by the Analysis class
     * @param name
     * @param choices
     * @param defaultValue
     * @return Parameter
     */
    protected Parameter addParameter(String name, String[] choices, String defaultValue){
	// Each call builds a new Parameter, and Parameters only skips the identical instance. Calling
	// twice with the same name therefore gives two entries.
	Parameter p = new Parameter(name,choices,defaultValue);
	parameters.addParameter(p);
	return p;
    }
    
    /**
     * Add a parameter to the list of parameters managed by the Analysis class
     * @param name
     * @param choices
     * @return Parameter
     */
    protected Parameter addParameter(String name, String[] choices){
	Parameter p = new Parameter(name,choices);
	parameters.addParameter(p);
	return p;
    }
    /**
     * Add a parameter to the list of parameters managed by the Analysis class
     * @param name
     * @param defaultValue
     * @return Parameter
     */
    protected Parameter addParameter(String name,String defaultValue){
	Parameter p = new Parameter(name,defaultValue);
	parameters.addParameter(p);
	return p;
    }
    /**
     * Add a parameter to the list of parameters managed by the Analysis class
     * @param name
     * @return Parameter
     */
    protected Parameter addParameter(String name){
	Parameter p = new Parameter(name);
	parameters.addParameter(p);
	return p;
    }    
    
    /**
     * Method to submit data to the paradise application server
     * @param urlinstance specifies an application
     * @param values is a Map containing all the values to send to the application
     * @return the reply from the application specified as a string
     * @throws AnalysisException 
     */
    protected String postData(String urlinstance, Map<String,String> values) throws AnalysisException{
    	try{
		StringBuffer allData = new StringBuffer();    		
    		
    		// Builds the form body as key=value pairs joined by '&', each part encoded as UTF-8.
    		// For example {a: "x y"} gives "a=x+y". The order follows the map's iteration order,
    		// and a null value makes encode throw.
    		for(String key: values.keySet()){
    		    if (allData.length() != 0) allData.append("&");
    		    allData.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(values.get(key), "UTF-8"));
    		}    		

    		// The path is appended to the configured base address with no separator added, so one
    		// of the two must carry the slash.
    		URL url = new URL(ParadiseConfig.getWebParadiseInstanceAddress()+urlinstance);
    		URLConnection conn = url.openConnection();
    		// This must be set before getOutputStream is called. For HTTP it turns the request
    		// into a POST carrying the body.
    		conn.setDoOutput(true);
    		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
    		BufferedReader rd = null;
    		try {
    		wr.write(allData.toString()); 
    		// Flushing before getInputStream makes sure the whole body is sent before the reply is
    		// read.
    		wr.flush();

    		// Get the response
    		StringBuffer result = new StringBuffer();
    		rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    		String line;
    		// Line endings become "\n", and a trailing newline is added even if the reply had
    		// none.
    		while ((line = rd.readLine()) != null) {
    		    result.append(line + "\n");
    		}
    		
		return result.toString();		
    		} finally {
    		    try {
    			if (rd != null) rd.close();
    		    } finally {
    			wr.close();
    		    }
    		}
    	}catch(Exception e){
    		throw new AnalysisException(e);
    	}
    }
}
