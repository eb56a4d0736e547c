package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _GetResults_QNAME = new QName("http://soaplab.org/typedws", "getResults");
    private final static QName _GetStatus_QNAME = new QName("http://soaplab.org/typedws", "getStatus");
    private final static QName _GetStatusResponse_QNAME = new QName("http://soaplab.org/typedws", "getStatusResponse");
    /**
     * runAndWaitFor and its response both belong to the vrnafold namespace, unlike getResults,
     * whose request is in the soaplab.org namespace.
     */
    private final static QName _RunAndWaitForResponse_QNAME = new QName("http://ebi.ac.uk/vrnafold", "runAndWaitForResponse");
    private final static QName _RunAndWaitFor_QNAME = new QName("http://ebi.ac.uk/vrnafold", "runAndWaitFor");
    /**
     * runResponse and getStatusResponse carry a bare string, so they need element declarations
     * rather than bean classes.
     */
    private final static QName _RunResponse_QNAME = new QName("http://soaplab.org/typedws", "runResponse");
    private final static QName _Run_QNAME = new QName("http://ebi.ac.uk/vrnafold", "run");
    private final static QName _GetResultsResponse_QNAME = new QName("http://ebi.ac.uk/vrnafold", "getResultsResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SequenceInput }
     * 
     */
    public SequenceInput createSequenceInput() {
        // The plain create methods only instantiate beans, and every field starts null. Callers
        // must set the required sequence themselves.
        return new SequenceInput();
    }

    /**
     * Create an instance of {@link AppResults }
     * 
     */
    public AppResults createAppResults() {
        return new AppResults();
    }

    /**
     * Create an instance of {@link GetResultsRequest }
     * 
     */
    public GetResultsRequest createGetResultsRequest() {
        return new GetResultsRequest();
    }

    /**
     * Create an instance of {@link GetStatusRequest }
     * 
     */
    public GetStatusRequest createGetStatusRequest() {
        return new GetStatusRequest();
    }

    /**
     * Create an instance of {@link AppInputs }
     * 
     */
    public AppInputs createAppInputs() {
        return new AppInputs();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetResultsRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getResults")
    public JAXBElement<GetResultsRequest> createGetResults(GetResultsRequest value) {
        // A null scope declares a global element. The request bean goes under the soaplab.org name
        // while its reply, getResultsResponse, uses the vrnafold namespace.
        return new JAXBElement<GetResultsRequest>(_GetResults_QNAME, GetResultsRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStatusRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getStatus")
    public JAXBElement<GetStatusRequest> createGetStatus(GetStatusRequest value) {
        // Wraps the request bean under the global getStatus element. The bean itself holds only
        // jobId.
        return new JAXBElement<GetStatusRequest>(_GetStatus_QNAME, GetStatusRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getStatusResponse")
    public JAXBElement<String> createGetStatusResponse(String value) {
        // Wrapping a String lets the same Java type be sent under different element names, here
        // getStatusResponse.
        return new JAXBElement<String>(_GetStatusResponse_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppResults }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnafold", name = "runAndWaitForResponse")
    public JAXBElement<AppResults> createRunAndWaitForResponse(AppResults value) {
        // AppResults serves both runAndWaitForResponse and getResultsResponse, and only the
        // element name tells them apart.
        return new JAXBElement<AppResults>(_RunAndWaitForResponse_QNAME, AppResults.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppInputs }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnafold", name = "runAndWaitFor")
    public JAXBElement<AppInputs> createRunAndWaitFor(AppInputs value) {
        // AppInputs is shared by run and runAndWaitFor, and the QName chosen here decides which
        // operation the body belongs to.
        return new JAXBElement<AppInputs>(_RunAndWaitFor_QNAME, AppInputs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "runResponse")
    public JAXBElement<String> createRunResponse(String value) {
        // Same String-wrapping pattern as getStatusResponse, but under the runResponse name.
        return new JAXBElement<String>(_RunResponse_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppInputs }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnafold", name = "run")
    public JAXBElement<AppInputs> createRun(AppInputs value) {
        // Uses the run element name for the same AppInputs type as runAndWaitFor.
        return new JAXBElement<AppInputs>(_Run_QNAME, AppInputs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppResults }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnafold", name = "getResultsResponse")
    public JAXBElement<AppResults> createGetResultsResponse(AppResults value) {
        // Returns results under getResultsResponse in the vrnafold namespace, matching the
        // getResults response wrapper.
        return new JAXBElement<AppResults>(_GetResultsResponse_QNAME, AppResults.class, null, value);
    }

}
