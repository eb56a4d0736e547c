/*
 * Predicts a common secondary structure for a set of molecules by running the external foldalign
 * program and writing the result back onto the molecules. run exports the molecules to a temporary
 * FASTA file under position-suffixed names, runs the binary into an output file, and reads its ";
 * ALIGN" lines for the structure string and each molecule's Begin and End positions. It then
 * writes a second FASTA file with the structure padded by dots and each full sequence by dashes so
 * the rows share columns, parses it, and puts each parsed SecondaryStructure on the matching
 * original molecule. The status field changes at each stage.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.foldalign;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.NeedMolecules;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.io.FastaFileIO;
import fr.lorlero.ibmc.paradise.goloka.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldAlignAnalysis extends AbstractAnalysis{

	public FoldAlignAnalysis(MoleculeFactory mf) {
		super("foldalign.2.1.0",mf);
		addCategory("2D prediction");
		// SubscribeBehaviour sends these prerequisites to clients in its CONFIRM.
		prerequisites.add(new NeedMolecules(1));
	}

	public void run(List<Molecule> molecules, List<Parameter> parameters) throws AnalysisException {		
		long start = System.currentTimeMillis();
		status = "creation of the FASTA file";

		try {
			File inputFile = IOUtils.createTemporaryFile("foldalign");
			Map<String,Molecule> moleculesExported = new HashMap<String,Molecule>();
			PrintWriter pw = new PrintWriter(inputFile);
			// For each exported name, index 0 will hold the positions before the aligned region
			// (Begin minus 1) and index 1 those after it (length minus End), in reading order.
			Map<String,List<Integer>> missingEnds = new HashMap<String,List<Integer>>();
			// Largest of those counts across all molecules; every row is padded to them so that
			// columns line up.
			int largestMissingBegin = 0;
			int largestMissingEnd = 0;
			// export all molecules to fasta and keep missing ends (begin and end) for each molecule
			// moleculesExported maps the modified name to the molecule
			for(Molecule m:molecules){
				// Appends the position from indexOf, e.g. "seqA" at index 0 becomes "seqA0". This
				// key is matched against foldalign's tokens and against the names of the reparsed
				// molecules.
				String modifiedName = m.getName()+molecules.indexOf(m);
				pw.println(">"+modifiedName);
				moleculesExported.put(modifiedName,m);
				missingEnds.put(modifiedName, new ArrayList<Integer>());
				String seq = m.printSequence();
				// Wraps at 80 characters: a 170-character sequence prints as 0-80, 80-160 and
				// 160-170.
				for(int c=0;c<seq.length();c+=80){
					int d = Math.min(seq.length(),c+80);
					pw.print(seq.substring(c,d)+"\n");
				}
			}
			pw.close();

			start = System.currentTimeMillis();
			status = "FoldAlign is running";
			// The binary path is the algorithms path, then getDescription() as a directory, then
			// bin/foldalign.
			OneShotApplicationDriver foldalign = new OneShotApplicationDriver(new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append(getDescription()).append(System.getProperty("file.separator")).append("bin").append(System.getProperty("file.separator")).append("foldalign").toString());
			File outputFile = IOUtils.createTemporaryFile("foldalign");

			foldalign.run(new String[]{inputFile.getAbsolutePath()},null,outputFile);
			// Integer division: 2500 ms shows as "2s".
			status = "FoldAlign done in "+(System.currentTimeMillis()-start)/1000+"s";


			start = System.currentTimeMillis();
			status = "Parsing of the FoldAlign output";
			BufferedReader b = new BufferedReader(new FileReader(outputFile));
			String currentLine;
			StringBuffer structure = new StringBuffer();
			try {
			while((currentLine = b.readLine())!=null){
				if(currentLine.startsWith("; ALIGN ")){
					if(currentLine.indexOf("Structure")!=-1){
						// Takes the text after the first "Structure" with all spaces removed. It
						// is appended, so a structure split over several ALIGN lines is joined in
						// order.
						structure.append(currentLine.split("Structure")[1].trim().replaceAll(" ", ""));
					}else{
						for(String s:moleculesExported.keySet()){
							// The whole-token match keeps "seqA1" from matching "seqA10".
							if(containsToken(currentLine, s)&&(currentLine.indexOf("Begin")!=-1)){
								// Begin is 1-based, so Begin 5 means 4 positions precede the
								// aligned region.
								int begin = Integer.parseInt(currentLine.split("Begin")[1].trim())-1;
								missingEnds.get(s).add(begin);
								if(begin>largestMissingBegin)
									largestMissingBegin = begin;
							}else
								if(containsToken(currentLine, s)&&(currentLine.indexOf("End")!=-1)){
									// For a 100-long molecule with End 90, 10 positions follow the
									// aligned region.
									int end = moleculesExported.get(s).getLength() - Integer.parseInt(currentLine.split("End")[1].trim());
									missingEnds.get(s).add(end);
									if(end>largestMissingEnd)
										largestMissingEnd = end;
								}
						}	
					}
				}
			}
			} finally {
				b.close();
			}

			//back to fasta file with the secondary structure
			outputFile = IOUtils.createTemporaryFile("foldalign");
			pw = new PrintWriter(outputFile);
			pw.println(FastaFileIO.SECONDARY_STRUCTURE_HEADER);
			StringBuffer s = new StringBuffer(structure.toString());
			// Dots fill structure columns outside the aligned region: with largest counts 4 and
			// 10, four dots go before and ten after.
			for(int i=1;i<=largestMissingBegin;i++)
				s.insert(0, '.');
			for(int i=1;i<=largestMissingEnd;i++)
				s.insert(s.length(), '.');
			for(int c=0;c<s.length();c+=80){
				int d = Math.min(s.length(),c+80);
				pw.print(s.substring(c,d)+"\n");
			}
			for(Map.Entry<String,Molecule> e:moleculesExported.entrySet()){
				pw.println(">"+e.getKey());
				s = new StringBuffer(e.getValue().printSequence());
				List<Integer> _missingEnds = missingEnds.get(e.getKey());
				// Each row gets dashes for the difference. If A has 4 positions before and B has
				// 2, B gets 2 leading dashes and A none, so both aligned regions start in column
				// 4. get(0) and get(1) rely on this name's Begin line having been read before its
				// End line.
				int beginGaps = largestMissingBegin-_missingEnds.get(0);
				int endGaps = largestMissingEnd-_missingEnds.get(1);
				for(int i=1;i<=beginGaps;i++)
					s.insert(0,'-');
				for(int i=1;i<=endGaps;i++)
					s.insert(s.length(),'-');
				for(int c=0;c<s.length();c+=80){
					int d = Math.min(s.length(),c+80);
					pw.print(s.substring(c,d)+"\n");
				}
			}
			pw.close();

			FastaFileIO parser = new FastaFileIO(moleculeFactory);
			parser.parseFile(outputFile,new DefaultProgressMonitor());
			// set the molecule secondary structure
			for(Molecule m:parser.getNewMolecules()){
				// The first SecondaryStructure annotation is copied onto the original molecule
				// found by modified name. This changes the caller's list, which RequestBehaviour
				// then returns in its PROPOSE.
				SecondaryStructure ss = (SecondaryStructure)m.getAnnotations(SecondaryStructure.class).get(0).getFeature();
				Molecule _m = moleculesExported.get(m.getName());
				_m.removeAllSelectedFeatures();
				_m.addSelectedFeature(ss);
			}
		} catch (FileNotFoundException e1) {
			// File and parse errors are wrapped in AnalysisException, which RequestBehaviour turns
			// into a FAILURE reply.
			throw new AnalysisException(e1);
		} catch (IOException e1) {
			throw new AnalysisException(e1);			
		} catch (FileParsingException e1) {
			e1.getCause().printStackTrace();
			throw new AnalysisException(e1);
		}

		status = "Parsing done in "+(System.currentTimeMillis()-start)/1000+"s";
	}

	/**
	 * Splits the trimmed line on runs of whitespace and compares each token exactly, so a name
	 * matches only as a whole word.
	 */
	private static boolean containsToken(String line, String name) {
		for (String t : line.trim().split("\\s+"))
			if (t.equals(name))
				return true;
		return false;
	}
}
