/*
 * Declares the remote SOAP operations of the vrnadistance service as a JAX-WS endpoint interface,
 * whose proxies come from VrnadistanceService. run and getStatus use bare parameter style, so each
 * request travels as one whole object, either AppInputs or GetStatusRequest. runAndWaitFor and
 * getResults use wrapped style instead: inputs are separate arguments and results come back
 * through Holder out-parameters filled from AppResults. getStatus and getResults both take a job
 * identifier, and neither depends on state held by the proxy.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance", name = "vrnadistance")
@XmlSeeAlso({ ObjectFactory.class })
public interface Vrnadistance {

    // With bare style the whole AppInputs object is the single message part named run in the ebi
    // namespace, and the returned String is the part runResponse in the soaplab typed namespace.
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebMethod
    @WebResult(targetNamespace = "http://soaplab.org/typedws", name = "runResponse", partName = "runResponse")
    public java.lang.String run(
        @WebParam(partName = "run", name = "run", targetNamespace = "http://ebi.ac.uk/vrnadistance")
        AppInputs run
    );

    // The request wrapper is bound to AppInputs, so each argument becomes one child element with
    // an empty namespace. The four OUT parameters are filled from the AppResults wrapper, so
    // callers pass Holder instances and read their value after the call returns.
    @WebMethod(operationName = "runAndWaitFor")
    @RequestWrapper(localName = "runAndWaitFor", targetNamespace = "http://ebi.ac.uk/vrnadistance", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.AppInputs")
    @ResponseWrapper(localName = "runAndWaitForResponse", targetNamespace = "http://ebi.ac.uk/vrnadistance", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.AppResults")
    public void runAndWaitFor(
        @WebParam(name = "structuresfile_direct_data", targetNamespace = "")
        java.lang.String structuresfileDirectData,
        @WebParam(name = "structuresfile_url", targetNamespace = "")
        java.lang.String structuresfileUrl,
        @WebParam(name = "distance", targetNamespace = "")
        java.util.List<java.lang.String> distance,
        @WebParam(name = "compare", targetNamespace = "")
        java.lang.String compare,
        @WebParam(name = "schapiro", targetNamespace = "")
        java.lang.Boolean schapiro,
        @WebParam(name = "doalignment", targetNamespace = "")
        java.lang.Boolean doalignment,
        @WebParam(name = "report", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> report,
        @WebParam(name = "detailed_status", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.Long> detailedStatus,
        @WebParam(name = "outfile", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> outfile,
        @WebParam(name = "outfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> outfileUrl
    );

    // The job identifier is carried inside GetStatusRequest under the element getStatus in the
    // soaplab namespace, and the status comes back as a plain String.
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebMethod
    @WebResult(targetNamespace = "http://soaplab.org/typedws", name = "getStatusResponse", partName = "jobStatus")
    public java.lang.String getStatus(
        @WebParam(partName = "jobId", name = "getStatus", targetNamespace = "http://soaplab.org/typedws")
        GetStatusRequest getStatus
    );

    // The request wrapper sits in the soaplab namespace while the response wrapper sits in the
    // vrnadistance namespace, and the response yields the same four outputs as runAndWaitFor.
    @WebMethod(operationName = "getResults")
    @RequestWrapper(localName = "getResults", targetNamespace = "http://soaplab.org/typedws", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.GetResultsRequest")
    @ResponseWrapper(localName = "getResultsResponse", targetNamespace = "http://ebi.ac.uk/vrnadistance", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.AppResults")
    public void getResults(
        @WebParam(name = "jobId", targetNamespace = "")
        java.lang.String jobId,
        @WebParam(name = "report", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> report,
        @WebParam(name = "detailed_status", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.Long> detailedStatus,
        @WebParam(name = "outfile", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> outfile,
        @WebParam(name = "outfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
        javax.xml.ws.Holder<java.lang.String> outfileUrl
    );
}
