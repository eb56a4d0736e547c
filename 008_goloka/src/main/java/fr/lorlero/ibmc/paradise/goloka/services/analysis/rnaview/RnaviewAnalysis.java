/*
 * Runs the external RNAVIEW program on the selected residues of the given molecules and makes its
 * result the selected secondary structure of each molecule. run writes the residues to a temporary
 * PDB file, giving missing base-ring atoms origin coordinates only while the file is written. It
 * then starts a wrapper script and scans its output for a no-base-pair message. Otherwise the
 * RNAML file found beside the PDB file is parsed and its first secondary structure is copied onto
 * the molecules. A thread interrupt seen between steps ends the run with an AnalysisException.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnaview;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.goloka.core.features.Adenine3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.Cytosine3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.Guanine3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.Uridine3D;
import fr.lorlero.ibmc.paradise.goloka.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.goloka.core.io.RNAMLFileIO;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class RnaviewAnalysis extends AbstractAnalysis {

        public RnaviewAnalysis(MoleculeFactory factory) {
                super("RNAVIEW",factory);

                addCategory("3D annotation");
        }

        /**
         * Parameters are ignored. Every selected feature must be a Residue3D; any other fails the
         * cast and reaches the caller as an AnalysisException through the generic catch at the
         * end.
         */
        public void run(List<Molecule> molecules, List<Parameter> parameters) throws AnalysisException {

                long start = System.currentTimeMillis();

                try {

                        // Create a temporary PDB file with all the selected residue3D

                                List<Residue3D> residues = new ArrayList<Residue3D>();

                                //select residues3D
                                for(Molecule molecule : molecules) {
                                        // Thread.interrupted() also clears the interrupt flag, so
                                        // a cancel is acted on at the first check that sees it;
                                        // the same test recurs in each loop below.
                                        if(Thread.interrupted())
                                                throw new AnalysisException("The analysis has been cancelled");
                                        for(ParadiseFeature r : molecule.getSelectedFeatures())
                                                residues.add((Residue3D) r);
                                }

                                // Atoms given placeholder coordinates are tracked here so the
                                // finally block can erase exactly those and no others.
                                List<Residue3D.Atom> atomsFilled = new ArrayList<Residue3D.Atom>();
                                // Declared outside the inner try so the path stays usable after
                                // the finally that restores the atoms.
                                File pdbFile;
                                // This try only guards the placeholder coordinates: whether
                                // writing succeeds or throws, the finally erases them before
                                // anything else runs.
                                try {
                                for(Residue3D r : residues) {

                                        if(Thread.interrupted())
                                                throw new AnalysisException("The analysis has been cancelled");

                                        List<Residue3D.Atom> atoms = r.getAtoms();
                                        for(Residue3D.Atom atom : atoms) {
                                                // Only base-ring atoms of A, G, U and C residues
                                                // qualify: N9 C8 N7 C5 C6 N1 C2 N3 C4 for purines
                                                // plus N6 for adenine or O6 and N2 for guanine, and
                                                // N1 C2 O2 N3 C4 C5 C6 for pyrimidines plus O4 for
                                                // uridine or N4 for cytosine. Each must also lack
                                                // coordinates; residues of any other class are left
                                                // untouched.
                                                if( ( (Adenine3D.class.isInstance(r) && (atom.getName().equals("N9") || (atom.getName().equals("C8")) ||
                                                                        (atom.getName().equals("N7")) || (atom.getName().equals("C5")) || (atom.getName().equals("C6")) || (atom.getName().equals("N6")) || (atom.getName().equals("N1")) || (atom.getName().equals("C2")) || (atom.getName().equals("N3")) || (atom.getName().equals("C4")))) ||
                                                          (Guanine3D.class.isInstance(r) && (atom.getName().equals("N9") || (atom.getName().equals("C8")) ||
                                                                        (atom.getName().equals("N7")) || (atom.getName().equals("C5")) || (atom.getName().equals("C6")) || (atom.getName().equals("O6")) || (atom.getName().equals("N1")) || (atom.getName().equals("C2")) || (atom.getName().equals("N2")) || (atom.getName().equals("N3")) ||(atom.getName().equals("C4")))) ||

                                                         (Uridine3D.class.isInstance(r) && (atom.getName().equals("N1") || (atom.getName().equals("C2")) ||
                                                                         (atom.getName().equals("O2")) || (atom.getName().equals("N3")) || (atom.getName().equals("C4")) || (atom.getName().equals("O4")) || (atom.getName().equals("C5")) ||(atom.getName().equals("C6")))) ||

                                                         (Cytosine3D.class.isInstance(r) && (atom.getName().equals("N1") || (atom.getName().equals("C2")) ||
                                                                         (atom.getName().equals("O2")) || (atom.getName().equals("N3")) || (atom.getName().equals("C4")) || (atom.getName().equals("N4")) || (atom.getName().equals("C5")) ||(atom.getName().equals("C6")))))  &&
                                                                         											!atom.hasCoordinatesFilled()){
                                                        // Atoms that already have coordinates never reach
                                                        // here, so no real position is overwritten.
                                                        atom.setCoordinates(0,0,0);
                                                        atomsFilled.add(atom);
                                        }
                                }
                        }

                        status = "Generation of the remote PDB file";
                                // This absolute path is used twice below: RNAVIEW receives it
                                // after -p, and the RNAML result is looked up at the same path
                                // plus .xml.
                                pdbFile = IOUtils.createTemporaryFile("rnaview");
                                System.out.println(pdbFile.getAbsolutePath());
                                PDBFileIO.writePDBFile(residues,true,pdbFile);
                                } finally {
                                for(Residue3D.Atom atom : atomsFilled) {
                                        atom.eraseCoordinates();
                        }
                                }
                        // Integer division: 2500 ms is reported as 2s and anything under a second
                        // as 0s.
                        status = "PDB generated in "+(System.currentTimeMillis()-start)/1000+"s";

                        RNAMLFileIO rnamlParser = new RNAMLFileIO(moleculeFactory);

                                start = System.currentTimeMillis();
                                status = "RNAVIEW is running";
                                // The command is bin/rnaview_wrapper.sh inside the RNAVIEW folder
                                // of the configured algorithms path, with separators taken from
                                // the file.separator property.
                                OneShotApplicationDriver rnaview = new OneShotApplicationDriver(
                                        new StringBuffer(ParadiseConfig.getAlgorithmsPath())
                                                .append("RNAVIEW")
                                                .append(System.getProperty("file.separator"))
                                                .append("bin")
                                                .append(System.getProperty("file.separator"))
                                                .append("rnaview_wrapper.sh")
                                                .toString());
                                File outputFile = IOUtils.createTemporaryFile("rnaview");

                                // The wrapper gets the RNAVIEW folder as first argument, then -p
                                // and the PDB path; outputFile, passed third, is the file scanned
                                // next.
                                rnaview.run(new String[] {
                                                new StringBuffer(ParadiseConfig.getAlgorithmsPath())
                                                .append("RNAVIEW").toString(),"-p",pdbFile.getAbsolutePath()}, null, outputFile);

                                status = "RNAVIEW done in "+(System.currentTimeMillis()-start)/1000+"s";
                                //parse the output file in order determine if there is a secondary structure


                                String line = null;
                                BufferedReader buff = new BufferedReader(
                                                new FileReader(outputFile));

                                // The reader is closed in the finally even when a cancel leaves
                                // the loop early.
                                boolean no2DPlotted = false;
                                try {
                                while ((line = buff.readLine()) != null) {

                                        if(Thread.interrupted())
                                                throw new AnalysisException("The analysis has been cancelled");

                                        // Only a line starting with this exact text marks failure;
                                        // the scan stops at the first match, and output without it
                                        // goes on to RNAML parsing.
                                        if(line.startsWith("No base-pairs found")) {
                                                no2DPlotted = true;
                                                break;
                                        }
                                }
                                } finally {
                                        buff.close();
                                }

                                if(no2DPlotted){

                                	throw new AnalysisException("No base-pairs found, no 2D structure plotted (may be a single strand??)");


                                }else{

                                // Parse the file
                                start = System.currentTimeMillis();
                                status = "Parsing of RNAVIEW output";
                                // Not written by this code: the parse relies on the RNAML file
                                // sitting next to the PDB input, named by appending .xml to its
                                // full path.
                                File rnamlfile = new File(pdbFile.getAbsolutePath()+".xml");
                                rnamlParser.parseFile(rnamlfile, new DefaultProgressMonitor());
                                status = "Parsing done in "+(System.currentTimeMillis()-start)/1000+"s";
                                // Only the first secondary structure is kept; an empty list
                                // throws, and the generic catch turns that into an
                                // AnalysisException.
                                SecondaryStructure ss = rnamlParser.getAllSecondaryStructures().get(0);
                                // A fresh id, a fixed name and this analysis as source are set
                                // before the structure is copied onto the molecules.
                                ss.setParadiseID(new ParadiseID());
                                ss.setName("Secondary Structure");
                                ss.setSource(Source.getAnalysisAsSource(description));
                                ss.getFactory().copySecondaryStructure(molecules,ss,false);

                                for(Molecule m: molecules) {
                                        if(Thread.interrupted())
                                                throw new AnalysisException("The analysis has been cancelled");

                                        // Each molecule's previous selection is cleared and
                                        // replaced by this one structure.
                                        m.removeAllSelectedFeatures();
                                        m.addSelectedFeature(ss);
                                }
                        }

                }
                catch(AnalysisException e) {
                        // Rethrown unchanged so the cancellation message is not wrapped again by
                        // the catch below.
                        throw e;
                }
                catch(Exception e){
                        e.printStackTrace();
                        // Any other failure, such as an I/O error, a failed cast or an empty
                        // structure list, is printed and wrapped.
                        throw new AnalysisException(e);
                }
        }
}
