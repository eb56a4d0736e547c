/**
 * Bound classes default to the vrnafold namespace unless annotated otherwise.
 */
@XmlSchema(namespace = "http://ebi.ac.uk/vrnafold")
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import javax.xml.bind.annotation.XmlSchema;
