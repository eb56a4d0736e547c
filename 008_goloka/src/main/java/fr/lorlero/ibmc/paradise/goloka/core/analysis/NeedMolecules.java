package fr.lorlero.ibmc.paradise.goloka.core.analysis;

/**
 * This special type of {@link PreRequisite} states that Analysis X needs at least <i>n</i> molecules to run.
 *
 */
public class NeedMolecules implements PreRequisite {
	
	private int amount;

	/**
	 * The amount is stored unchecked, so zero or negative values are accepted.
	 */
	public NeedMolecules(int amount) {
		this.amount = amount;
	}
	
	public int getAmount() {
		return amount;
	}
	
}
