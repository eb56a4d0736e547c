package fr.lorlero.ibmc.paradise.goloka.tools;

/*synthetic*/ class AbstractParadiseToolAgent$1 {
}
