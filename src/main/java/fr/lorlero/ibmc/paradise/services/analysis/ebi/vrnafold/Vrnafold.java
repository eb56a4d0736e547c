/*
 * Declares the client-side contract for a remote SOAP service that computes RNA conformations, so
 * a JAX-WS proxy can be called like a Java object. There are two ways to use it. One is to submit
 * with run, which returns a job id, then pass that id to getStatus and getResults. The other is
 * runAndWaitFor, which takes every input as its own argument and fills the same outputs in a
 * single call. Outputs come back through Holder parameters marked OUT: the caller passes empty
 * Holders and reads each value after the call returns.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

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
 * The namespace and name here must match the port QName namespace used by
 * VrnafoldService.getVrnafoldPort, or the proxy lookup fails. run and getStatus use BARE style, so
 * their single argument object is the whole message body. runAndWaitFor and getResults are wrapped
 * instead: their separate parameters are gathered into the classes named by the request and
 * response wrappers. XmlSeeAlso registers ObjectFactory so JAXB knows the element declarations
 * these messages use.
 */
@WebService(targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold", name = "vrnafold")
@XmlSeeAlso( { ObjectFactory.class })
public interface Vrnafold {

  /**
   * The <em>RunResponse</em> object will have a single string element called <em>JobId</em>.
   * @param parameters
   * @return
   *     returns java.lang.String
   */
  @WebMethod
  @WebResult(name = "runResponse", targetNamespace = "http://soaplab.org/typedws", partName = "runResponse")
  @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
  public String run(
      @WebParam(partName = "run", name = "run", targetNamespace = "http://ebi.ac.uk/vrnafold")
      AppInputs parameters);

  /**
   * vrnafold conformations calculation
   * 
   * @param constraintfileDirectData
   * @param constraintfileUrl
   * @param paramfileDirectData
   * @param paramfileUrl
   * @param temperature
   * @param circular
   * @param gu
   * @param closegu
   * @param lp
   * @param convert
   * @param nsbases
   * @param tetraloop
   * @param energy
   * @param scale
   * @param sequence
   * @param dangles
   * @param report
   * @param detailedStatus
   * @param outfile
   * @param outfileUrl
   * @param ssoutfile
   * @param ssoutfileUrl
   */
  @WebMethod
  @RequestWrapper(localName = "runAndWaitFor", targetNamespace = "http://ebi.ac.uk/vrnafold", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.AppInputs")
  @ResponseWrapper(localName = "runAndWaitForResponse", targetNamespace = "http://ebi.ac.uk/vrnafold", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.AppResults")
  public void runAndWaitFor(
      @WebParam(name = "sequence", targetNamespace = "")
      SequenceInput sequence,
      @WebParam(name = "constraintfile_direct_data", targetNamespace = "")
      String constraintfileDirectData,
      @WebParam(name = "constraintfile_url", targetNamespace = "")
      String constraintfileUrl,
      @WebParam(name = "paramfile_direct_data", targetNamespace = "")
      String paramfileDirectData,
      @WebParam(name = "paramfile_url", targetNamespace = "")
      String paramfileUrl,
      @WebParam(name = "temperature", targetNamespace = "")
      Float temperature,
      @WebParam(name = "circular", targetNamespace = "")
      Boolean circular,
      @WebParam(name = "gu", targetNamespace = "")
      Boolean gu,
      @WebParam(name = "closegu", targetNamespace = "")
      Boolean closegu,
      @WebParam(name = "lp", targetNamespace = "")
      Boolean lp,
      @WebParam(name = "convert", targetNamespace = "")
      Boolean convert,
      @WebParam(name = "nsbases", targetNamespace = "")
      String nsbases,
      @WebParam(name = "tetraloop", targetNamespace = "")
      Boolean tetraloop,
      @WebParam(name = "energy", targetNamespace = "")
      String energy,
      @WebParam(name = "scale", targetNamespace = "")
      Float scale,
      @WebParam(name = "dangles", targetNamespace = "")
      String dangles,
      @WebParam(name = "report", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> report,
      @WebParam(name = "detailed_status", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<Long> detailedStatus,
      @WebParam(name = "outfile", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> outfile,
      @WebParam(name = "outfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> outfileUrl,
      @WebParam(name = "ssoutfile", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> ssoutfile,
      @WebParam(name = "ssoutfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> ssoutfileUrl);

  /**
   * The <em>getStatus</em> service queries the job status.
   * @param parameters
   * @return
   *     returns java.lang.String
   */
  @WebMethod
  @WebResult(name = "getStatusResponse", targetNamespace = "http://soaplab.org/typedws", partName = "jobStatus")
  @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
  public String getStatus(
      @WebParam(partName = "jobId", name = "getStatus", targetNamespace = "http://soaplab.org/typedws")
      GetStatusRequest parameters);

  /**
   * The <em>getResults</em> service retrieves the results of
   * completed jobs.
   * @param jobId
   * @param report
   * @param detailedStatus
   * @param outfile
   * @param outfileUrl
   * @param ssoutfile
   * @param ssoutfileUrl
   */
  @WebMethod
  @RequestWrapper(localName = "getResults", targetNamespace = "http://soaplab.org/typedws", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.GetResultsRequest")
  @ResponseWrapper(localName = "getResultsResponse", targetNamespace = "http://ebi.ac.uk/vrnafold", className = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.AppResults")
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
      Holder<String> outfileUrl,
      @WebParam(name = "ssoutfile", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> ssoutfile,
      @WebParam(name = "ssoutfile_url", targetNamespace = "", mode = WebParam.Mode.OUT)
      Holder<String> ssoutfileUrl);

}
