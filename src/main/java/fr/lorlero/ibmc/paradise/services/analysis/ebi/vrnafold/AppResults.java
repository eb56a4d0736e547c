package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for appResults complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="appResults">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="report" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="detailed_status" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="outfile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="outfile_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ssoutfile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ssoutfile_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "appResults", propOrder = {
    "report",
    "detailedStatus",
    "outfile",
    "outfileUrl",
    "ssoutfile",
    "ssoutfileUrl"
})
public class AppResults {

    // Every element is optional in the schema, so any field may still be null after a call
    // returns.
    protected String report;
    // The wire name detailed_status maps to a Long. Unboxing it to long throws when the element
    // was absent.
    @XmlElement(name = "detailed_status")
    protected Long detailedStatus;
    protected String outfile;
    // The outfile_url element binds to outfileUrl through this annotation. propOrder must use the
    // Java name.
    @XmlElement(name = "outfile_url")
    protected String outfileUrl;
    // EBIVrnafoldAnalysis reads only the outfile value. These two fields are filled only for
    // callers that pass their own Holders.
    protected String ssoutfile;
    @XmlElement(name = "ssoutfile_url")
    protected String ssoutfileUrl;

    /**
     * Gets the value of the report property.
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
     * Sets the value of the report property.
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
     * Gets the value of the detailedStatus property.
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
     * Sets the value of the detailedStatus property.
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
     * Gets the value of the outfile property.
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
     * Sets the value of the outfile property.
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
     * Gets the value of the outfileUrl property.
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
     * Sets the value of the outfileUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutfileUrl(String value) {
        this.outfileUrl = value;
    }

    /**
     * Gets the value of the ssoutfile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoutfile() {
        return ssoutfile;
    }

    /**
     * Sets the value of the ssoutfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoutfile(String value) {
        this.ssoutfile = value;
    }

    /**
     * Gets the value of the ssoutfileUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSsoutfileUrl() {
        return ssoutfileUrl;
    }

    /**
     * Sets the value of the ssoutfileUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSsoutfileUrl(String value) {
        this.ssoutfileUrl = value;
    }

}
