package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Classe Java pour appInputs complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="appInputs"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="structuresfile_direct_data" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="structuresfile_url" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="distance" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *         &lt;element name="compare" type="{http://www.w3.org/2001/XMLSchema}string" default="p"/&gt;
 *         &lt;element name="schapiro" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/&gt;
 *         &lt;element name="doalignment" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "appInputs", propOrder = {
    "structuresfileDirectData",
    "structuresfileUrl",
    "distance",
    "compare",
    "schapiro",
    "doalignment"
})
public class AppInputs {

    @XmlElement(name = "structuresfile_direct_data")
    protected String structuresfileDirectData;
    @XmlElement(name = "structuresfile_url")
    protected String structuresfileUrl;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected List<String> distance;
    @XmlElement(defaultValue = "p")
    protected String compare;
    @XmlElement(defaultValue = "false")
    protected Boolean schapiro;
    @XmlElement(defaultValue = "false")
    protected Boolean doalignment;

    /**
     * Obtient la valeur de la propriété structuresfileDirectData.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStructuresfileDirectData() {
        return structuresfileDirectData;
    }

    /**
     * Définit la valeur de la propriété structuresfileDirectData.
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
     * Obtient la valeur de la propriété structuresfileUrl.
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
     * Définit la valeur de la propriété structuresfileUrl.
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
     * Gets the value of the distance property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the distance property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDistance().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDistance() {
        if (distance == null) {
            distance = new ArrayList<String>();
        }
        return this.distance;
    }

    /**
     * Obtient la valeur de la propriété compare.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompare() {
        return compare;
    }

    /**
     * Définit la valeur de la propriété compare.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompare(String value) {
        this.compare = value;
    }

    /**
     * Obtient la valeur de la propriété schapiro.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSchapiro() {
        return schapiro;
    }

    /**
     * Définit la valeur de la propriété schapiro.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSchapiro(Boolean value) {
        this.schapiro = value;
    }

    /**
     * Obtient la valeur de la propriété doalignment.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDoalignment() {
        return doalignment;
    }

    /**
     * Définit la valeur de la propriété doalignment.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDoalignment(Boolean value) {
        this.doalignment = value;
    }

}
