package fr.lorlero.ibmc.paradise.goloka.services.system;

/*synthetic*/ class DataManagerAgent$1 {
}
