/*
 * Compares the secondary structures of several molecules with the external RNAdistance program and
 * records the alignment it prints. run writes one bracket-notation line per molecule to a
 * temporary file, folding molecules without a selected secondary structure through RNAfold and
 * b2ct first. RNAdistance reads that file and writes its alignment to a second file, whose
 * structure lines are matched to the molecules in order. Each molecule ends up with a new
 * secondary structure holding its unpaired runs plus one shared alignment, linked through a single
 * structural identity.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.goloka.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class RNADistanceAnalysis extends AbstractAnalysis {

	/**
	 * Protected, so instances come from this package, as the service does, or from subclasses.
	 */
	protected RNADistanceAnalysis(MoleculeFactory factory) {
		super("RNADistance-1.7",factory);
		
		addCategory("2D comparison");
	}

	@Override
	public void run(List<Molecule> molecules, List<Parameter> parameters) throws AnalysisException {
		

		File rnadistanceOutputFile = null;
		BufferedReader buff = null;
		
		try {
			File inputFile = IOUtils.createTemporaryFile("rnadistance");
			
			
			PrintWriter pw = new PrintWriter(inputFile);
			for(Molecule m : molecules) {
				// With no selected secondary structure, one is predicted: a one-record file of
				// name and sequence goes to RNAfold, its output to b2ct, and the CT result is
				// parsed.
				if(m.getSelectedFeatures(SecondaryStructure.class).isEmpty()) {
					File rnafoldInputFile = null;
					File rnafoldOutputFile = null;
					File b2ctOutputFile = null;
					try {
						long start = System.currentTimeMillis();
						
						status = "RNAfold is running";
						rnafoldInputFile = IOUtils.createTemporaryFile("rnafold");
						rnafoldOutputFile = IOUtils.createTemporaryFile("rnafold");
						
						PrintWriter rnafoldPw = new PrintWriter(rnafoldInputFile);
						rnafoldPw.println(">"+m.getName());
						rnafoldPw.println(m.printSequence());
						rnafoldPw.close();
						
						OneShotApplicationDriver rnafold = new OneShotApplicationDriver(
								new StringBuffer(ParadiseConfig.getAlgorithmsPath())
								.append("ViennaRNA-1.7")
								.append(System.getProperty("file.separator"))
								.append("Progs")
								.append(System.getProperty("file.separator"))
								.append("RNAfold")
								.toString());
						
						rnafold.run(new String[0], rnafoldInputFile, rnafoldOutputFile);
						
						// Checked so that a missing RNAfold result fails here with its own
						// message.
						if(!rnafoldOutputFile.exists())
							throw new FileNotFoundException("Cannot find the rnafold output file");
					
						status = "RNAfold done in "+(System.currentTimeMillis()-start)/1000+"s";
						start = System.currentTimeMillis();
						status = "Conversion of the RNAfold output to a CT file";
						OneShotApplicationDriver b2ct = new OneShotApplicationDriver(
								new StringBuffer(ParadiseConfig.getAlgorithmsPath())
								.append("ViennaRNA-1.7")
								.append(System.getProperty("file.separator"))
								.append("Utils")
								.append(System.getProperty("file.separator"))
								.append("b2ct")
								.toString());
							
						b2ctOutputFile = IOUtils.createTemporaryFile("b2ct");
						b2ct.run(new String[0], rnafoldOutputFile, b2ctOutputFile);
						status = "CT conversion done in "+(System.currentTimeMillis()-start)/1000+"s";
						
						status = "Parsing of the CT file";
						CTFileIO parser = new CTFileIO(moleculeFactory);
						parser.parseFile(b2ctOutputFile, new DefaultProgressMonitor());
						
						// Takes the first annotation of the first parsed molecule; its bracket
						// notation is printed against that parsed molecule, not m.
						SecondaryStructure ss =
							(SecondaryStructure)parser.getNewMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).getFeature();
						pw.println(ss.printAsBracketNotation(parser.getNewMolecules().get(0)));
						
					} catch(Exception e) {
						
						// pw is closed before rethrowing; the outer catch then receives this
						// AnalysisException and wraps it again.
						pw.close();
						throw  new AnalysisException(e);
					}

				} else {
					pw.println(m.getSelectedFeatures(SecondaryStructure.class).get(0).printAsBracketNotation(m));
				}
			}
			pw.close();
			
			// The output name is the last ten digits of System.nanoTime() inside the Paradise temp
			// directory, e.g. 123456789012345 gives 6789012345; the file is deleted when the JVM
			// exits.
			String nanotime = ""+System.nanoTime();
			rnadistanceOutputFile = new File(Paradise.getTmpDirectory(),nanotime.substring(nanotime.length()-10,nanotime.length()));
			rnadistanceOutputFile.deleteOnExit();
		
			status = "RNAdistance is running";
			long start = System.currentTimeMillis();
			// The -B option and output path are part of the command string, not the argument
			// array, so the alignment lands in that file; inputFile is passed as the driver's
			// input.
			OneShotApplicationDriver rnadistance = new OneShotApplicationDriver(
					new StringBuffer(ParadiseConfig.getAlgorithmsPath())
					.append("ViennaRNA-1.7")
					.append(System.getProperty("file.separator"))
					.append("Progs")
					.append(System.getProperty("file.separator"))
					.append("RNAdistance -B "+rnadistanceOutputFile.getAbsolutePath()).toString());
				
			rnadistance.run(new String[0], inputFile,  null);
			status = "RNAdistance done in "+(System.currentTimeMillis()-start)/1000+"s";
			
			buff = new BufferedReader(new FileReader ( rnadistanceOutputFile )) ;
			String line = null;
			
			IdentityFeatureFactory identityFeatureFactory = createIdentityFeatureFactory();
			StructuralFeatureFactory structuralFeatureFactory = createStructuralFeatureFactory();
			StructuralAlignment alignment = identityFeatureFactory.createStructuralAligment(new ParadiseID(), "Alignment generated by RNADistance", Source.getAnalysisAsSource(this.description));
			int sequenceIndex = 0;
			
			StructuralIdentity si = null;
			SecondaryStructure ss = null;
			
			// Selections are cleared first so they hold only what this output adds.
			for(Molecule m : molecules)
				m.removeAllSelectedFeatures();
			
			while((line = buff.readLine()) != null) {
				// Only lines starting with '.', '(' or '_' are structure lines; the nth belongs to
				// the nth molecule, so extra structure lines throw.
				if(line.startsWith(".") || line.startsWith("(") ||  line.startsWith("_")) {
					
					
					char[] characters = line.trim().toCharArray();
					sequenceIndex++;
					// alignmentPos counts every column from 0 and gaps are stored 1-based;
					// moleculePos counts residues only, from 1. For "(._..)": gap at column 3,
					// single strands {2} and {3,4}, molecularLocation 1 to 5.
					int alignmentPos= 0,moleculePos = 1;
					
					Location gapsLocation = new Location();
					Location molecularLocation = new Location();
					
					ss = structuralFeatureFactory.createRNASecondaryStructure(new ParadiseID(),"Secondary Structure",Source.getAnalysisAsSource(description));
					molecules.get(sequenceIndex-1).addSelectedFeature(ss);
						
					molecules.get(sequenceIndex-1).addSelectedFeature(alignment);
					Location l = null;
					// '.' extends the open unpaired run l; '_' records a gap and, like a bracket,
					// closes the run into a single-strand feature. Paired bases get no feature.
					for(char c : characters) {
						if(c == '_') {
							gapsLocation.add(alignmentPos+1);
							if(l != null) {
								structuralFeatureFactory.createSingleStrand("SS",ss,molecules.get(sequenceIndex-1), l);
								l = null;
							}
						} else if(c == '.') {
							if(l == null)
								l = new Location(moleculePos);
							else
								l.add(moleculePos);
						} else {
							if(l != null) {
								structuralFeatureFactory.createSingleStrand("SS",ss,molecules.get(sequenceIndex-1), l);
								l = null;
							}
						}
						
						if(c != '_')
							molecularLocation.add(moleculePos++);
						alignmentPos++;
				
						
					}
					// Closes a run that reaches the end of the line.
					if(l != null)
						structuralFeatureFactory.createSingleStrand("SS",ss,molecules.get(sequenceIndex-1), l);
					
					// The first structure line creates the shared identity on its molecule; later
					// lines attach the same identity to theirs with their residue range.
					if(si == null)
						si = identityFeatureFactory.createStructuralIdentity(alignment,"Structural Identity generated by RNADistance",molecules.get(sequenceIndex-1), molecularLocation);
					else {
						
						molecules.get(sequenceIndex-1).addFeature(si, molecularLocation);
					}
					
					si.addGapsLocation(molecules.get(sequenceIndex-1), gapsLocation);

				}
			}
			
		} catch (Exception e) {
			
			// All failures, including the wrapped RNAfold error, are printed and wrapped anew.
			e.printStackTrace();
			throw new AnalysisException(e);
			
		} finally {
			// Only the output reader is closed here; a close error is ignored so it cannot replace
			// the original exception.
			if(buff != null) {
				try {
					buff.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

}
