package fr.lorlero.ibmc.paradise.goloka.core;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Parsers must store the source of the instances they produce, so that it can be queried when needed. 
 * Source can be an existing file, an entry of a web database, a result of an analysis, a results file from an analysis or else...
 * Such sources have a kind ("file", "entry", "results file" and so on), a name ("sequences.fasta", "PDB", "RNA-FOLD" and so on) 
 * and an id ("/path/to/sequences.fasta", "1A34", "My sequence" and so on).
 *
 */
public class Source implements Serializable {
	
	private String name;
	private String type;
	private String id;
	
	public Source() {
		this("Undefined","Undefined","Undefined");
	}
	
	/**
	 * The argument order is id, name, type. The factories below pass the host name as name for
	 * files, tools and analyses.
	 */
	public Source(String id,String name,String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
	
	public String getId() {
		return id;
	}
	
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static Source getFileAsSource(File f) {
		try {
			// If the local host name cannot be resolved, name falls back to "Unknown Machine"
			// instead of failing.
			return new Source(f.getAbsolutePath(), InetAddress.getLocalHost().getHostName(),"local file");
		} catch (UnknownHostException e) {
			return new Source(f.getAbsolutePath(),"Unknown Machine","local file");
		}
	}
	
	public static Source getDatabaseEntryAsSource(String databaseName,String entryID) {
		return new Source(entryID,databaseName,"database");
	}
	
	public static Source getGraphicalToolAsSource(String toolName) {
		try {
			return new Source(toolName, InetAddress.getLocalHost().getHostName(),"graphical tool");
		} catch (UnknownHostException e) {
			return new Source(toolName,"Unknown Machine","graphical tool");
		}
	}
	
	public static Source getAnalysisAsSource(String analysisName) {
		try {
			return new Source(analysisName,InetAddress.getLocalHost().getHostName(),"analysis");
		} catch (UnknownHostException e) {
			return new Source(analysisName,"Unknown Machine","analysis");
		}
	}
	
	@Override
	public String toString() {
		// The text is chosen by the exact type strings the factories set. Any other type,
		// including "analysis" and "Undefined", reads "calculated by" plus name.
		if ("local file".equals(type))
			return "from "+id;
		if ("database".equals(type))
			return "from entry "+id+" in "+name+" database";
		if ("graphical tool".equals(type))
			return "constructed with "+name;
		return "calculated by "+name;
	}
	
	@Override
	public boolean equals(Object o) {
		// A null argument gives false. All three fields of both sources must be non-null, or the
		// comparison throws NullPointerException.
		if (! Source.class.isInstance(o)) return false;
		Source source = (Source)o;
		return source.type.equals(this.type) && source.id.equals(this.id) && source.name.equals(this.name);
	}

}
