/**
 * Sets the default XML namespace for JAXB-bound classes in this package.
 */
@XmlSchema(namespace = "http://ebi.ac.uk/vrnadistance")
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import javax.xml.bind.annotation.XmlSchema;
