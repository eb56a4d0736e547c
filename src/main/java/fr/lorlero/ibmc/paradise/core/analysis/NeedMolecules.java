package fr.lorlero.ibmc.paradise.core.analysis;

/**
 * A prerequisite asking for a number of molecules. The amount is kept as given, with no range
 * check.
 */
public class NeedMolecules implements PreRequisite{
    
    private int amount;
    
    public NeedMolecules(int amount){
	this.amount = amount;
    }
    
    /**
     * Returns the number of molecules needed
     * @return int
     */
    public int getAmount(){
	return amount;
    }
}
