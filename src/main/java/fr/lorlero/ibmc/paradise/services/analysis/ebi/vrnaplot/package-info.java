/**
 * Sets the default XML namespace for JAXB mapping of this package's types.
 */
@XmlSchema(namespace = "http://ebi.ac.uk/vrnaplot")
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import javax.xml.bind.annotation.XmlSchema;
