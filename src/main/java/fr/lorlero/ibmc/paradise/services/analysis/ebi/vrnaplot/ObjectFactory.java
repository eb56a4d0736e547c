package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot package. 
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
    private final static QName _RunAndWaitForResponse_QNAME = new QName("http://ebi.ac.uk/vrnaplot", "runAndWaitForResponse");
    private final static QName _RunResponse_QNAME = new QName("http://soaplab.org/typedws", "runResponse");
    private final static QName _GetResultsResponse_QNAME = new QName("http://ebi.ac.uk/vrnaplot", "getResultsResponse");
    private final static QName _RunAndWaitFor_QNAME = new QName("http://ebi.ac.uk/vrnaplot", "runAndWaitFor");
    private final static QName _Run_QNAME = new QName("http://ebi.ac.uk/vrnaplot", "run");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot
     * 
     */
    public ObjectFactory() {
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
     * Create an instance of {@link GetResultsRequest }
     * 
     */
    public GetResultsRequest createGetResultsRequest() {
        return new GetResultsRequest();
    }

    /**
     * Create an instance of {@link AppResults }
     * 
     */
    public AppResults createAppResults() {
        return new AppResults();
    }

    /**
     * Create an instance of {@link SequenceInput }
     * 
     */
    public SequenceInput createSequenceInput() {
        return new SequenceInput();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetResultsRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getResults")
    public JAXBElement<GetResultsRequest> createGetResults(GetResultsRequest value) {
        // These wrappers are needed because one Java type serves several global elements.
        // AppInputs backs both run and runAndWaitFor, AppResults backs two responses, and String
        // backs two responses, so no class can carry a single root element name. The null scope
        // marks each element as global.
        return new JAXBElement<GetResultsRequest>(_GetResults_QNAME, GetResultsRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStatusRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getStatus")
    public JAXBElement<GetStatusRequest> createGetStatus(GetStatusRequest value) {
        return new JAXBElement<GetStatusRequest>(_GetStatus_QNAME, GetStatusRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "getStatusResponse")
    public JAXBElement<String> createGetStatusResponse(String value) {
        return new JAXBElement<String>(_GetStatusResponse_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppResults }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnaplot", name = "runAndWaitForResponse")
    public JAXBElement<AppResults> createRunAndWaitForResponse(AppResults value) {
        // Same AppResults type as getResultsResponse. Only the QName tells the two responses
        // apart.
        return new JAXBElement<AppResults>(_RunAndWaitForResponse_QNAME, AppResults.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soaplab.org/typedws", name = "runResponse")
    public JAXBElement<String> createRunResponse(String value) {
        return new JAXBElement<String>(_RunResponse_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppResults }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnaplot", name = "getResultsResponse")
    public JAXBElement<AppResults> createGetResultsResponse(AppResults value) {
        return new JAXBElement<AppResults>(_GetResultsResponse_QNAME, AppResults.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppInputs }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnaplot", name = "runAndWaitFor")
    public JAXBElement<AppInputs> createRunAndWaitFor(AppInputs value) {
        // Same AppInputs type as run. Only the QName tells the two requests apart.
        return new JAXBElement<AppInputs>(_RunAndWaitFor_QNAME, AppInputs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AppInputs }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ebi.ac.uk/vrnaplot", name = "run")
    public JAXBElement<AppInputs> createRun(AppInputs value) {
        return new JAXBElement<AppInputs>(_Run_QNAME, AppInputs.class, null, value);
    }

}
