package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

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
 *         &lt;element name="sequence" type="{http://ebi.ac.uk/vrnafold}sequenceInput"/>
 *         &lt;element name="constraintfile_direct_data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="constraintfile_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="paramfile_direct_data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="paramfile_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="temperature" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0" default="37.0"/>
 *         &lt;element name="circular" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="gu" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="closegu" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="lp" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="convert" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="nsbases" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="tetraloop" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="energy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" default="0"/>
 *         &lt;element name="scale" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0" default="1.07"/>
 *         &lt;element name="dangles" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" default="1"/>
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
    "sequence",
    "constraintfileDirectData",
    "constraintfileUrl",
    "paramfileDirectData",
    "paramfileUrl",
    "temperature",
    "circular",
    "gu",
    "closegu",
    "lp",
    "convert",
    "nsbases",
    "tetraloop",
    "energy",
    "scale",
    "dangles"
})
public class AppInputs {

    // Only this element is required by the schema, and every other field may be left null.
    // propOrder lists Java field names, not XML names, and fixes the element order on the wire.
    // Renaming a field therefore means updating propOrder too.
    @XmlElement(required = true)
    protected SequenceInput sequence;
    // The Java field is camelCase while the wire name keeps the underscore. A change to either
    // name must keep them paired here.
    @XmlElement(name = "constraintfile_direct_data")
    protected String constraintfileDirectData;
    @XmlElement(name = "constraintfile_url")
    protected String constraintfileUrl;
    // Same pairing rule as the constraintfile fields. Without a name attribute, JAXB would send
    // paramfileDirectData as the element name.
    @XmlElement(name = "paramfile_direct_data")
    protected String paramfileDirectData;
    @XmlElement(name = "paramfile_url")
    protected String paramfileUrl;
    // defaultValue only records the schema default; the field is never pre-filled with 37.0. A
    // null field is left out of the message, so the receiving side applies its own default.
    @XmlElement(defaultValue = "37.0")
    protected Float temperature;
    // These flags are Boolean, not boolean, so absence can be told apart from false. Unboxing the
    // result of isCircular() and the related getters throws NullPointerException when the element
    // was absent.
    @XmlElement(defaultValue = "false")
    protected Boolean circular;
    @XmlElement(defaultValue = "false")
    protected Boolean gu;
    @XmlElement(defaultValue = "false")
    protected Boolean closegu;
    @XmlElement(defaultValue = "false")
    protected Boolean lp;
    @XmlElement(defaultValue = "false")
    protected Boolean convert;
    // This field has no annotation and no default, so the element name is the field name as
    // written.
    protected String nsbases;
    @XmlElement(defaultValue = "false")
    protected Boolean tetraloop;
    // energy and dangles are strings in the schema even though their defaults look numeric. Send
    // "0" or "1" as text, not as a number.
    @XmlElement(defaultValue = "0")
    protected String energy;
    // scale is an xs:float with a schema default of 1.07; a null field is omitted like the others.
    @XmlElement(defaultValue = "1.07")
    protected Float scale;
    @XmlElement(defaultValue = "1")
    protected String dangles;

    /**
     * Gets the value of the sequence property.
     * 
     * @return
     *     possible object is
     *     {@link SequenceInput }
     *     
     */
    public SequenceInput getSequence() {
        // Returns null until set, even though the schema requires the element.
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link SequenceInput }
     *     
     */
    public void setSequence(SequenceInput value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the constraintfileDirectData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraintfileDirectData() {
        return constraintfileDirectData;
    }

    /**
     * Sets the value of the constraintfileDirectData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraintfileDirectData(String value) {
        this.constraintfileDirectData = value;
    }

    /**
     * Gets the value of the constraintfileUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraintfileUrl() {
        return constraintfileUrl;
    }

    /**
     * Sets the value of the constraintfileUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraintfileUrl(String value) {
        this.constraintfileUrl = value;
    }

    /**
     * Gets the value of the paramfileDirectData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParamfileDirectData() {
        return paramfileDirectData;
    }

    /**
     * Sets the value of the paramfileDirectData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParamfileDirectData(String value) {
        this.paramfileDirectData = value;
    }

    /**
     * Gets the value of the paramfileUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParamfileUrl() {
        return paramfileUrl;
    }

    /**
     * Sets the value of the paramfileUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParamfileUrl(String value) {
        this.paramfileUrl = value;
    }

    /**
     * Gets the value of the temperature property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTemperature() {
        // Returns null rather than 37.0 when no temperature was set or received.
        return temperature;
    }

    /**
     * Sets the value of the temperature property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTemperature(Float value) {
        this.temperature = value;
    }

    /**
     * Gets the value of the circular property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCircular() {
        return circular;
    }

    /**
     * Sets the value of the circular property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCircular(Boolean value) {
        this.circular = value;
    }

    /**
     * Gets the value of the gu property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isGu() {
        return gu;
    }

    /**
     * Sets the value of the gu property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setGu(Boolean value) {
        this.gu = value;
    }

    /**
     * Gets the value of the closegu property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isClosegu() {
        return closegu;
    }

    /**
     * Sets the value of the closegu property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setClosegu(Boolean value) {
        this.closegu = value;
    }

    /**
     * Gets the value of the lp property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLp() {
        return lp;
    }

    /**
     * Sets the value of the lp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLp(Boolean value) {
        this.lp = value;
    }

    /**
     * Gets the value of the convert property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isConvert() {
        return convert;
    }

    /**
     * Sets the value of the convert property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setConvert(Boolean value) {
        this.convert = value;
    }

    /**
     * Gets the value of the nsbases property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNsbases() {
        return nsbases;
    }

    /**
     * Sets the value of the nsbases property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNsbases(String value) {
        this.nsbases = value;
    }

    /**
     * Gets the value of the tetraloop property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isTetraloop() {
        return tetraloop;
    }

    /**
     * Sets the value of the tetraloop property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTetraloop(Boolean value) {
        this.tetraloop = value;
    }

    /**
     * Gets the value of the energy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnergy() {
        return energy;
    }

    /**
     * Sets the value of the energy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnergy(String value) {
        this.energy = value;
    }

    /**
     * Gets the value of the scale property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getScale() {
        return scale;
    }

    /**
     * Sets the value of the scale property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setScale(Float value) {
        this.scale = value;
    }

    /**
     * Gets the value of the dangles property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDangles() {
        return dangles;
    }

    /**
     * Sets the value of the dangles property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDangles(String value) {
        this.dangles = value;
    }

}
