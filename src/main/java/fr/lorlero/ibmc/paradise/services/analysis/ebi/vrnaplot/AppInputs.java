package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for appInputs complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="appInputs">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="structuresfile_direct_data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="structuresfile_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="layout" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" default="naview"/>
 *         &lt;element name="optype" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" default="ps"/>
 *         &lt;element name="pre" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="post" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "appInputs", propOrder = {
  "structuresfileDirectData",
  "structuresfileUrl",
  "layout",
  "optype",
  "pre",
  "post"
})
public class AppInputs {

    // The explicit name is needed because the XML element uses underscores while the field does
    // not.
    @XmlElement(name = "structuresfile_direct_data")
    protected String structuresfileDirectData;
    @XmlElement(name = "structuresfile_url")
    protected String structuresfileUrl;
    // JAXB applies defaultValue only when unmarshalling an element that is present but empty. A
    // null field is left out when marshalling, so the server's own default applies.
    @XmlElement(defaultValue = "naview")
    protected String layout;
    // Same default rule as layout. The analysis class always sends "svg", so "ps" never comes from
    // that caller.
    @XmlElement(defaultValue = "ps")
    protected String optype;
    // pre and post have no annotation, so their element names are the field names.
    protected String pre;
    protected String post;

    /**
     * Gets the value of the structuresfileDirectData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStructuresfileDirectData() {
        // Returns null when the element was absent, since every element is minOccurs 0.
        return structuresfileDirectData;
    }

    /**
     * Sets the value of the structuresfileDirectData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStructuresfileDirectData(String value) {
        this.structuresfileDirectData = value;
    }

    /**
     * Gets the value of the structuresfileUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStructuresfileUrl() {
        return structuresfileUrl;
    }

    /**
     * Sets the value of the structuresfileUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStructuresfileUrl(String value) {
        this.structuresfileUrl = value;
    }

    /**
     * Gets the value of the layout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLayout() {
        return layout;
    }

    /**
     * Sets the value of the layout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLayout(String value) {
        this.layout = value;
    }

    /**
     * Gets the value of the optype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptype() {
        return optype;
    }

    /**
     * Sets the value of the optype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptype(String value) {
        this.optype = value;
    }

    /**
     * Gets the value of the pre property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPre() {
        return pre;
    }

    /**
     * Sets the value of the pre property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPre(String value) {
        this.pre = value;
    }

    /**
     * Gets the value of the post property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPost() {
        return post;
    }

    /**
     * Sets the value of the post property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPost(String value) {
        this.post = value;
    }

}
