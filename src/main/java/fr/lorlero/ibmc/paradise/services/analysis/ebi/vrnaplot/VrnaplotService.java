package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "vrnaplotService", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot", wsdlLocation = "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnaplot?wsdl")
public class VrnaplotService
    extends Service
{

	/**
	 * Stays null if the URL cannot be built; the no-argument constructor then passes null on.
	 */
	private final static URL VRNAPLOTSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(VrnaplotService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // The base URL is ignored here, because the spec below is absolute. A null base
            // therefore does not stop the URL from being built.
            baseUrl = VrnaplotService.class.getResource(".");
            url = new URL(baseUrl, "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnaplot?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnaplot?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        VRNAPLOTSERVICE_WSDL_LOCATION = url;
    }

    public VrnaplotService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Builds the service from the WSDL under the EBI services address of config.xml (see
     * ParadiseConfig), so creating it needs that endpoint to be reachable.
     */
    public VrnaplotService() {
        super(ParadiseConfig.getEbiServiceLocation(VRNAPLOTSERVICE_WSDL_LOCATION), new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot", "vrnaplotService"));
    }

    /**
     * 
     * @return
     *     returns Vrnaplot
     */
    @WebEndpoint(name = "vrnaplotPort")
    public Vrnaplot getVrnaplotPort() {
        // The namespace and local name must match the port declared in the WSDL, or no proxy can
        // be created.
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot", "vrnaplotPort"), Vrnaplot.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Vrnaplot
     */
    @WebEndpoint(name = "vrnaplotPort")
    public Vrnaplot getVrnaplotPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot", "vrnaplotPort"), Vrnaplot.class, features);
    }

}
