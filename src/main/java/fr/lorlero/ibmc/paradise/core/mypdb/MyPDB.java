/*
 * Maintains a Neo4j graph index of the helices and single strands of structures stored under the
 * MyPDB directory. indexTertiaryStructure parses the stored model of one entry and creates a node
 * for each helix and each single strand, tagged with the entry ID. It links these nodes with
 * PHOSPHODIESTER_BOND relationships that run in the 5' to 3' direction.
 * removeTertiaryStructureFromIndex deletes each node that carries a given entry ID, together with
 * its relationships. Both methods open the embedded database at the index path themselves and shut
 * it down at the end.
 */
package fr.lorlero.ibmc.paradise.core.mypdb;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseProjectIO;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Relationship;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphmatching.PatternMatch;
import org.neo4j.graphmatching.PatternMatcher;
import org.neo4j.graphmatching.PatternNode;
import org.neo4j.graphmatching.ValueMatcher;
import org.neo4j.kernel.EmbeddedGraphDatabase;

public class MyPDB {
    public static void indexTertiaryStructure(String pdbID,ParadiseWorkingSession pws) {

        File tertiaryStructure = new File(Paradise.getMyPDBDir(),pdbID);

        ParadiseFileIO parser = new ParadiseProjectIO(pws);

        // Maps a helix's ParadiseID value to its graph node id, so later helices and the single
        // strands can find nodes already created. The map spans all secondary structures of the
        // model.
        Map<Long,Long> ids = new Hashtable<Long, Long>();

        File model = new File(tertiaryStructure,"model");

        // A missing model, or any parse failure below, returns without touching the index.
        if (!model.exists())
            return;

        try {
            parser.parseFile(model,new DefaultProgressMonitor());
        } catch (Exception e) {
            return;
        }

        EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Paradise.getMyPDBIndex().getAbsolutePath());

        for (SecondaryStructure secondaryStructure:parser.getSecondaryStructures()) {
            // Each helix is written in its own transaction.
            for (Helix h:secondaryStructure.getHelices()) {
                Transaction tx = graphDb.beginTx();
                Node helix = graphDb.createNode();

                ids.put(h.getParadiseID().getValue(),helix.getId());

                helix.setProperty("Type", "Helix");
                // This is the entry directory name, and removeTertiaryStructureFromIndex matches
                // nodes on this value.
                helix.setProperty("PDBID",tertiaryStructure.getName());
                helix.setProperty("Length", h.getLength());
                StringBuffer location = new StringBuffer();
                for (Molecule m:h.getMolecules()) {
                    // Builds one "paradiseID#name fullLocation" chunk per molecule, separated by
                    // spaces.
                    location.append(m.getParadiseID().getValue() + "#" + m.getName() + " " + h.getFullLocation(m) + " ");
                }
                helix.setProperty("Location", location.toString().trim()); //just to remove the last space

                for (Helix _h:h.getDirectlyLinkedHelicesAt5PrimeEnds()) {
                    // Only helices that are already indexed get an edge, so each link between two
                    // helices is made once, when the later of the two is reached. A 5' neighbour
                    // points to this helix, and this helix points to its 3' neighbour.
                    if (_h!=null && ids.containsKey(_h.getParadiseID().getValue())) {
                         // A helix listed as its own neighbour gets no self-loop.
                         if (_h!=h) {
                         graphDb.getNodeById(ids.get(_h.getParadiseID().getValue())).
                                 createRelationshipTo(helix, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                         }
                    }
                }

                for (Helix _h:h.getDirectlyLinkedHelicesAt3PrimeEnds()) {
                    if (_h!=null && ids.containsKey(_h.getParadiseID().getValue())) {
                        if (_h!=h)
                             helix.createRelationshipTo(graphDb.getNodeById(ids.get(_h.getParadiseID().getValue()))
                                 , Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                    }
                }
                tx.success();
                tx.finish();
            }

            // Single strands are indexed after every helix of the same secondary structure, so the
            // helices around them are already in ids.
            for (SingleStrand ss:secondaryStructure.getSingleStrands()) {
                Transaction tx = graphDb.beginTx();
                Node singlestrand = graphDb.createNode();
                singlestrand.setProperty("Length", ss.getLength());
                singlestrand.setProperty("PDBID",tertiaryStructure.getName());
                Molecule m = ss.getMolecules().iterator().next(); // only the first molecule of the single strand is used
                singlestrand.setProperty("Location", m.getParadiseID().getValue() + "#" + m.getName() + " " + ss.getFullLocation(m));

                // A strand at both ends of the molecule gets neither an edge nor a Type property.
                if (ss.isAtFivePrimeEnd()) {
                    if (!ss.isAtThreePrimeEnd()) {
                        Node helix = graphDb.getNodeById(ids.get(ss.getNextHelix().getParadiseID().getValue()));
                        singlestrand.createRelationshipTo(helix, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                        singlestrand.setProperty("Type", "Terminal Loop");
                    }
                } else if (ss.isAtThreePrimeEnd()) {
                    if (!ss.isAtFivePrimeEnd()) {
                        Node helix = graphDb.getNodeById(ids.get(ss.getPreviousHelix().getParadiseID().getValue()));
                        helix.createRelationshipTo(singlestrand, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                        singlestrand.setProperty("Type", "Terminal Loop");
                    }
                } else if (ss.isApicalLoop()) {
                    Node helix = graphDb.getNodeById(ids.get(ss.getPreviousHelix().getParadiseID().getValue()));
                    helix.createRelationshipTo(singlestrand, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                    singlestrand.createRelationshipTo(helix, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                    singlestrand.setProperty("Type", "Apical Loop");
                } else {
                    // Any other strand sits between two helices and is chained as previous helix,
                    // then strand, then next helix.
                    Node helix1 = graphDb.getNodeById(ids.get(ss.getPreviousHelix().getParadiseID().getValue()));
                    Node helix2 = graphDb.getNodeById(ids.get(ss.getNextHelix().getParadiseID().getValue()));
                    helix1.createRelationshipTo(singlestrand, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                    singlestrand.createRelationshipTo(helix2, Paradise.CustomRelationships.PHOSPHODIESTER_BOND);
                    if (ss.isInternalLoop())
                        singlestrand.setProperty("Type", "Internal Loop");
                    else
                        singlestrand.setProperty("Type", "Junction");
                }
                tx.success();
                tx.finish();
            }
        }
        graphDb.shutdown();
    }

    /**
     * Deletes, in one transaction, each node whose PDBID property is the string pdbID.
     */
    public static void removeTertiaryStructureFromIndex(final String pdbID) {
        EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Paradise.getMyPDBIndex().getAbsolutePath());
        Transaction tx = graphDb.beginTx();
        PatternMatcher matcher = PatternMatcher.getMatcher();
        PatternNode node = new PatternNode();
        node.addPropertyConstraint( "PDBID", new ValueMatcher() {
            @Override
            public boolean matches( Object value ) {
                if (value instanceof String)
                    return pdbID.equals(value);
                return false;
            }
        } );

        for (Node n:graphDb.getAllNodes()) {
            // The pattern is a single node, so n matches only when n itself carries that PDBID.
            for (PatternMatch m:matcher.match(node,n)) {
                Node _n = m.getNodeFor(node);
                // Relationships are deleted first, because Neo4j does not commit the deletion of a
                // node that still has relationships.
                for (Relationship r:_n.getRelationships()) {
                    r.delete();
                }
                _n.delete();
            }
        }
        tx.success();
        tx.finish();
        graphDb.shutdown();
    }
}
