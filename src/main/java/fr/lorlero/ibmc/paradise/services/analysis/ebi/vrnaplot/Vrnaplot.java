package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Client contract for the vrnaplot service. A job runs in one of two ways: run returns a job ID,
 * getStatus is polled with that ID until the job finishes, and getResults then fetches the
 * outputs; or runAndWaitFor does all of this in one blocking call. run and getStatus are bare, so
 * one wrapper object is the whole message body. runAndWaitFor and getResults are wrapped: the
 * outputs come back in the Holder OUT parameters, not as a return value. runAndWaitFor's request
 * wrapper is AppInputs, the same class run takes. Both calls that return results use AppResults as
 * the response wrapper, so their outputs match. The name attributes on the parameters must match
 * the element names in the WSDL. Renaming the Java parameters is harmless, but changing those
 * names breaks marshalling.
 */
@WebService(name = "vrnaplot", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot")
@XmlSeeAlso({ ObjectFactory.class })
public interface Vrnaplot {
	
	/**
     * This messages create a job and start its execution. Returned value is the job ID (GUID).
     * 
     * @param e
     * @return
     * 	returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "runResponse", targetNamespace = "http://soaplab.org/typedws", partName = "runResponse")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public String run(
        @WebParam(partName = "run", name = "run", targetNamespace = "http://ebi.ac.uk/vrnaplot")
        AppInputs e);

    /**
     * Initializes an external application object. The resulting job is run synchronously and this web service method call call waits till it is completed. 
     * 
     * @param structuresfileUrl
     * @param pre
     * @param layout
     * @param optype
     * @param post
     * @param structuresfileDirectData
     * @param report
     * @param detailedStatus
     * @param outfileUrl
     * @param outfile
     */
    @RequestWrapper(localName = "runAndWaitFor", targetNamespace = "http://ebi.ac.uk/vrnaplot", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.AppInputs")
    @ResponseWrapper(localName = "runAndWaitForResponse", targetNamespace = "http://ebi.ac.uk/vrnaplot", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.AppResults")
    @WebMethod
    public void runAndWaitFor(
        @WebParam(name = "structuresfile_direct_data", targetNamespace = "")
        String structuresfileDirectData,
        @WebParam(name = "structuresfile_url", targetNamespace = "")
        String structuresfileUrl,
        @WebParam(name = "layout", targetNamespace = "")
        String layout,
        @WebParam(name = "optype", targetNamespace = "")
        String optype,
        @WebParam(name = "pre", targetNamespace = "")
        String pre,
        @WebParam(name = "post", targetNamespace = "")
        String post,
        @WebParam(name = "report", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> report,
        @WebParam(name = "detailed_status", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Long> detailedStatus,
        @WebParam(name = "outfile", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> outfile,
        @WebParam(name = "outfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> outfileUrl);

    /**
     * Tells if job already terminated. While waiting, you should check for job status (until job finishes).
     * 
     * @param jobId
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "getStatusResponse", targetNamespace = "http://soaplab.org/typedws", partName = "jobStatus")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public String getStatus(
        @WebParam(partName = "jobId", name = "getStatus", targetNamespace = "http://soaplab.org/typedws")
        GetStatusRequest jobId);

    /**
     * Fetches the job results.
     * 
     * @param jobId
     * @param report
     * @param detailedStatus
     * @param outfileUrl
     * @param outfile
     */
    @RequestWrapper(localName = "getResults", targetNamespace = "http://soaplab.org/typedws", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.GetResultsRequest")
    @ResponseWrapper(localName = "getResultsResponse", targetNamespace = "http://ebi.ac.uk/vrnaplot", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.AppResults")
    @WebMethod
    public void getResults(
        @WebParam(name = "jobId", targetNamespace = "")
        String jobId,
        @WebParam(name = "report", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> report,
        @WebParam(name = "detailed_status", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Long> detailedStatus,
        @WebParam(name = "outfile", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> outfile,
        @WebParam(name = "outfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<String> outfileUrl);
}
