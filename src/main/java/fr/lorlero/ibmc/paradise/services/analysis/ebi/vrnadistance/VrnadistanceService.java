package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * The annotation and the static URL below point at the same remote WSDL, whose address is the
 * default of the EBI services address of config.xml (see ParadiseConfig). The no-argument
 * constructor reads the WSDL under that address each time a service object is created.
 */
@WebServiceClient(name = "vrnadistanceService", 
                  wsdlLocation = "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnadistance?wsdl",
                  targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance") 
public class VrnadistanceService extends Service {

    private final static URL VRNADISTANCESERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.VrnadistanceService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // getResource(".") can return null, for example from inside a jar. That is harmless
            // here because the spec is an absolute URL, and an absolute spec ignores its base.
            baseUrl = fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.VrnadistanceService.class.getResource(".");
            url = new URL(baseUrl, "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnadistance?wsdl");
        } catch (MalformedURLException e) {
            // On this path url stays null, so the no-argument constructor hands a null WSDL
            // location to Service.
            logger.warning("Failed to create URL for the wsdl Location: 'http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnadistance?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        VRNADISTANCESERVICE_WSDL_LOCATION = url;
    }

    /**
     * Use this constructor to point at another WSDL copy or service name instead of the remote
     * default.
     */
    public VrnadistanceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public VrnadistanceService() {
        super(ParadiseConfig.getEbiServiceLocation(VRNADISTANCESERVICE_WSDL_LOCATION), new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance", "vrnadistanceService"));
    }

    /**
     * 
     * @return
     *     returns Vrnadistance
     */
    @WebEndpoint(name = "vrnadistancePort")
    public Vrnadistance getVrnadistancePort() {
        // The local part must equal the port name declared in the WSDL. getPort returns a dynamic
        // proxy that implements Vrnadistance.
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance", "vrnadistancePort"), Vrnadistance.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Vrnadistance
     */
    @WebEndpoint(name = "vrnadistancePort")
    public Vrnadistance getVrnadistancePort(WebServiceFeature... features) {
        // Features not listed here keep their default settings on the proxy.
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance", "vrnadistancePort"), Vrnadistance.class, features);
    }

}
