package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour appResults complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="appResults"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="report" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="detailed_status" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="outfile" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="outfile_url" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "appResults", propOrder = {
    "report",
    "detailedStatus",
    "outfile",
    "outfileUrl"
})
public class AppResults {

    protected String report;
    @XmlElement(name = "detailed_status")
    protected Long detailedStatus;
    protected String outfile;
    @XmlElement(name = "outfile_url")
    protected String outfileUrl;

    /**
     * Obtient la valeur de la propriété report.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReport() {
        return report;
    }

    /**
     * Définit la valeur de la propriété report.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReport(String value) {
        this.report = value;
    }

    /**
     * Obtient la valeur de la propriété detailedStatus.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDetailedStatus() {
        return detailedStatus;
    }

    /**
     * Définit la valeur de la propriété detailedStatus.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDetailedStatus(Long value) {
        this.detailedStatus = value;
    }

    /**
     * Obtient la valeur de la propriété outfile.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutfile() {
        return outfile;
    }

    /**
     * Définit la valeur de la propriété outfile.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutfile(String value) {
        this.outfile = value;
    }

    /**
     * Obtient la valeur de la propriété outfileUrl.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutfileUrl() {
        return outfileUrl;
    }

    /**
     * Définit la valeur de la propriété outfileUrl.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutfileUrl(String value) {
        this.outfileUrl = value;
    }

}
