package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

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
  "outfileUrl"
})
public class AppResults {

    // Every field is null when its element is absent from the response, because all are optional.
    protected String report;
    // Stored as Long rather than long so that a missing status (null) can be told apart from a
    // status of 0.
    @XmlElement(name = "detailed_status")
    protected Long detailedStatus;
    protected String outfile;
    // The explicit name maps the underscored XML element to a camel-case field.
    @XmlElement(name = "outfile_url")
    protected String outfileUrl;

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
        // Null unless the server returned outfile_url.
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

}
