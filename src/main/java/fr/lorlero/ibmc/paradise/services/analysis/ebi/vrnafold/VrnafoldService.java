package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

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
 * The no-argument constructor reads the WSDL file named by wsdlLocation under the EBI services
 * address of config.xml (see ParadiseConfig); the other constructor takes any location.
 */
@WebServiceClient(name = "vrnafoldService", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold", wsdlLocation = "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_2d_structure.vrnafold?wsdl")
public class VrnafoldService
    extends Service
{

    private final static URL VRNAFOLDSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.VrnafoldService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // getResource may return null here, which does no harm because the spec below is an
            // absolute URL and a base is only used for relative specs.
            baseUrl = fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.VrnafoldService.class.getResource(".");
            url = new URL(baseUrl, "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_2d_structure.vrnafold?wsdl");
        } catch (MalformedURLException e) {
            // Reached only if the spec cannot be parsed. url then stays null, and the no-argument
            // constructor passes null on.
            logger.warning("Failed to create URL for the wsdl Location: 'http://www.ebi.ac.uk/soaplab/typed/services/nucleic_2d_structure.vrnafold?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Assigned exactly once, so the final static field is set even when URL creation fails.
        VRNAFOLDSERVICE_WSDL_LOCATION = url;
    }

    /**
     * Use this to point at another copy of the WSDL or another service name.
     */
    public VrnafoldService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public VrnafoldService() {
        // The service name must match the one declared in the WSDL.
        super(ParadiseConfig.getEbiServiceLocation(VRNAFOLDSERVICE_WSDL_LOCATION), new QName("http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold", "vrnafoldService"));
    }

    /**
     * 
     * @return
     *     returns Vrnafold
     */
    @WebEndpoint(name = "vrnafoldPort")
    public Vrnafold getVrnafoldPort() {
        // The port QName must match a port in the WSDL, or getPort fails.
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold", "vrnafoldPort"), Vrnafold.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Vrnafold
     */
    @WebEndpoint(name = "vrnafoldPort")
    public Vrnafold getVrnafoldPort(WebServiceFeature... features) {
        // Features not listed keep their default values.
        return super.getPort(new QName("http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold", "vrnafoldPort"), Vrnafold.class, features);
    }

}
