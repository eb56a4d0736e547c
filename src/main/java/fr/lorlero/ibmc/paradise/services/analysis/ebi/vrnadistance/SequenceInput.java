package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sequenceInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="sequenceInput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="direct_data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sequenceInput", namespace = "http://soaplab.org/typedws", propOrder = {
    "directData"
})
public class SequenceInput {

    @XmlElement(name = "direct_data")
    protected String directData;

    /**
     * Gets the value of the directData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirectData() {
        return directData;
    }

    /**
     * Sets the value of the directData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirectData(String value) {
        this.directData = value;
    }

}
