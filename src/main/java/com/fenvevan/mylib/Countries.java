/*
 * Holds one shared, ordered table that maps two-letter codes to German display names, and looks
 * names up by code. getInstance creates the single instance on first use and fills the static map.
 * get falls back to the code itself when no name exists. getCountries hands out the map itself, in
 * the order the entries were put. Callers need getInstance before the other methods, because until
 * then the map stays empty.
 */
package com.fenvevan.mylib;

import java.util.LinkedHashMap;

public class Countries {

	/**
	 * Null until the first getInstance call, which then keeps returning this object.
	 */
	private static Countries instance;
	/**
	 * Static, so every Countries object reads and writes this same map. LinkedHashMap keeps
	 * insertion order, so iterating it yields entries exactly in the order of the put calls in
	 * fill.
	 */
	private static final LinkedHashMap<String, String> countries = new LinkedHashMap<String, String>();

	/**
	 * Creates and fills the instance only when none exists yet, so fill runs on the first call
	 * alone. An object made with the public default constructor instead sees an empty map until
	 * getInstance has run once.
	 */
	public static Countries getInstance(){
		if (instance == null){
			instance = new Countries();
			// Filling happens after the field is assigned. A later call therefore returns the
			// filled instance and does not refill the map.
			instance.fill();
		}
		return instance;
	}

	/**
	 * Returns the German name for a known code, otherwise the argument unchanged. For example,
	 * get("DE") gives "Deutschland" and get("XX") gives "XX". Lookup is case-sensitive, so
	 * get("de") also returns "de". Since no null key is ever stored, get(null) returns null.
	 */
	public String get(String k){
		// containsKey is checked first so that a missing code falls through to the key itself
		// rather than returning null from the map.
		if (countries.containsKey(k)){
			return countries.get(k);
		}
		return k;
	}

	/**
	 * Returns the live static map, not a copy. Anything a caller adds, removes or reorders here
	 * changes what get and every other caller see. The next fill undoes such changes.
	 */
	public LinkedHashMap<String, String> getCountries(){
		return countries;
	}

	/**
	 * Rebuilds the table from scratch. Entries are only ever added here, so the order below is the
	 * order any list built from the map will show.
	 */
	private void fill(){
		// Clearing first drops entries that callers may have added through getCountries. It also
		// resets their positions, because put on an existing key keeps that key's original slot.
		countries.clear();

		// These three are inserted before everything else, so iteration lists them first, ahead of
		// the grouped entries that follow.
		countries.put("DE", "Deutschland");
		countries.put("AT", "Österreich");
		countries.put("CH", "Schweiz");
		
		// From here on, entries are grouped under the first letter of the German name, not of the
		// code. That is why "EG" (Ägypten) sits in this first group.
		countries.put("AF", "Afghanistan");
		countries.put("EG", "Ägypten"); 
		countries.put("AX", "Äland");
		countries.put("AL", "Albanien"); 
		countries.put("DZ", "Algerien");
		countries.put("AS", "Amerikanisch-Samoa");
		countries.put("VI", "Amerikanische Jungferninseln");
		countries.put("AD", "Andorra");
		countries.put("AO", "Angola");
		countries.put("AI", "Anguilla");
		countries.put("AQ", "Antarktika");
		countries.put("AG", "Antigua und Barbuda");
		countries.put("GQ", "Äquatorialguinea");
		countries.put("AR", "Argentinien");
		countries.put("AM", "Armenien");
		countries.put("AW", "Aruba");
		countries.put("AC", "Ascension");
		countries.put("AZ", "Aserbaidschan");
		countries.put("ET", "Äthiopien");
		countries.put("AU", "Australien");

		// Within each group the position of an entry is simply the position of its put call. To
		// move a country in iteration order, move its line.
		countries.put("BS", "Bahamas");
		countries.put("BH", "Bahrain");
		countries.put("BD", "Bangladesch");
		countries.put("BB", "Barbados");
		countries.put("BY", "Weißrussland");
		countries.put("BE", "Belgien");
		countries.put("BZ", "Belize");
		countries.put("BJ", "Benin");
		countries.put("BM", "Bermuda");
		countries.put("BT", "Bhutan");
		countries.put("BO", "Bolivien");
		countries.put("BQ", "Bonaire, Sint Eustatius und Saba (Niederlande)");
		countries.put("BA", "Bosnien und Herzegowina");
		countries.put("BW", "Botswana");
		countries.put("BV", "Bouvetinsel");
		countries.put("BR", "Brasilien");
		countries.put("VG", "Britische Jungferninseln");
		countries.put("IO", "Britisches Territorium im Indischen Ozean");
		countries.put("BN", "Brunei Darussalam");
		countries.put("BG", "Bulgarien");
		countries.put("BF", "Burkina Faso");
		countries.put("BU", "Burma (jetzt Myanmar)");
		countries.put("BI", "Burundi");

		// A code inserted twice would keep the slot of its first put but take the name of its last
		// put. Moving an entry therefore means removing the old line as well as adding the new
		// one.
		countries.put("EA", "Ceuta");
		countries.put("CL", "Chile");
		countries.put("CN", "China, Volksrepublik");
		countries.put("CK", "Cookinseln");
		countries.put("CR", "Costa Rica");
		countries.put("CI", "Elfenbeinküste");
		countries.put("CW", "Curacao");
		
		countries.put("DK", "Dänemark");
		countries.put("DM", "Dominica");
		countries.put("DO", "Dominikanische Republik");
		countries.put("DJ", "Dschibuti");
		
		countries.put("EC", "Ecuador");
		countries.put("SV", "El Salvador");
		countries.put("ER", "Eritrea");
		countries.put("EE", "Estland"); 
		countries.put("CE", "Europäische Gemeinschaft");
		countries.put("EU", "Europäische Union");

		countries.put("FK", "Falklandinseln");
		countries.put("FO", "Färöer");
		countries.put("FJ", "Fidschi");
		countries.put("FI", "Finnland");
		countries.put("FR", "Frankreich");
		countries.put("GF", "Französisch-Guayana");
		countries.put("PF", "Französisch-Polynesien");
		countries.put("TF", "Französische Süd- und Antarktisgebiete");

		countries.put("GA", "Gabun");
		countries.put("GM", "Gambia");
		countries.put("GE", "Georgien");
		countries.put("GH", "Ghana");
		countries.put("GI", "Gibraltar");
		countries.put("GD", "Grenada");
		countries.put("GR", "Griechenland");
		countries.put("GL", "Grönland");
		countries.put("GP", "Guadeloupe");
		countries.put("GU", "Guam");
		countries.put("GT", "Guatemala");
		countries.put("GG", "Guernsey (Kanalinsel)");
		countries.put("GN", "Guinea");
		countries.put("GW", "Guinea-Bissau");
		countries.put("GY", "Guyana");

		countries.put("HT", "Haiti");
		countries.put("HM", "Heard und McDonaldinseln");
		countries.put("HN", "Honduras");
		countries.put("HK", "Hongkong");

		// Names are stored as literal German text, umlauts included. get returns them exactly as
		// written here, with no translation step in between.
		countries.put("IN", "Indien");
		countries.put("ID", "Indonesien"); 
		countries.put("IM", "Isle of Man");
		countries.put("IQ", "Irak");
		countries.put("IR", "Iran, Islamische Republik"); 
		countries.put("IE", "Irland");
		countries.put("IS", "Island");
		countries.put("IL", "Israel");
		countries.put("IT", "Italien");

		countries.put("JM", "Jamaika");
		countries.put("JP", "Japan");
		countries.put("YE", "Jemen");
		countries.put("JE", "Jersey (Kanalinsel)");
		countries.put("JO", "Jordanien");

		countries.put("KY", "Kaimaninseln");
		countries.put("KH", "Kambodscha");
		countries.put("CM", "Kamerun");
		countries.put("CA", "Kanada");
		countries.put("IC", "Kanarische Inseln");
		countries.put("CV", "Kap Verde");
		countries.put("KZ", "Kasachstan");
		countries.put("QA", "Katar");
		countries.put("KE", "Kenia");
		countries.put("KG", "Kirgisistan");
		countries.put("KI", "Kiribati");
		countries.put("CC", "Kokosinseln");
		countries.put("CO", "Kolumbien");
		countries.put("KM", "Komoren");
		countries.put("CD", "Kongo, Demokratische Republik");
		countries.put("CG", "Republik Kongo");
		countries.put("KP", "Korea, Demokratische Volksrepublik (Nordkorea)");
		countries.put("KR", "Korea, Republik (Südkorea)");
		countries.put("KO", "Kosovo");
		countries.put("HR", "Kroatien");
		countries.put("CU", "Kuba");
		countries.put("KW", "Kuwait");

		countries.put("LA", "Laos");
		countries.put("LS", "Lesotho");
		countries.put("LV", "Lettland"); 
		countries.put("LB", "Libanon");
		countries.put("LR", "Liberia");
		countries.put("LY", "Libyen");
		countries.put("LI", "Liechtenstein");
		countries.put("LT", "Litauen");
		countries.put("LU", "Luxemburg");

		countries.put("MO", "Macao");
		countries.put("MG", "Madagaskar");
		countries.put("MW", "Malawi");
		countries.put("MY", "Malaysia");
		countries.put("MV", "Malediven");
		countries.put("ML", "Mali");
		countries.put("MT", "Malta");
		countries.put("MA", "Marokko");
		countries.put("MH", "Marshallinseln");
		countries.put("MQ", "Martinique");
		countries.put("MR", "Mauretanien"); 
		countries.put("MU", "Mauritius");
		countries.put("YT", "Mayotte");
		countries.put("MK", "Mazedonien");
		countries.put("MX", "Mexiko");
		countries.put("FM", "Mikronesien");
		countries.put("MD", "Moldawien");
		countries.put("MC", "Monaco");
		countries.put("MN", "Mongolei");
		countries.put("ME", "Montenegro");
		countries.put("MS", "Montserrat");
		countries.put("MZ", "Mosambik");
		countries.put("MM", "Myanmar (Burma)");

		countries.put("NA", "Namibia");
		countries.put("NR", "Nauru");
		countries.put("NP", "Nepal");
		countries.put("NC", "Neukaledonien");
		countries.put("NZ", "Neuseeland");
		countries.put("NT", "Neutrale Zone (Irak)");
		countries.put("NI", "Nicaragua");
		countries.put("NL", "Niederlande");
		countries.put("NE", "Niger");
		countries.put("NG", "Nigeria");
		countries.put("NU", "Niue");
		countries.put("MP", "Nördliche Marianen");
		countries.put("NF", "Norfolkinsel");
		countries.put("NO", "Norwegen");

		countries.put("OM", "Oman");
		
		countries.put("TL", "Osttimor");

		countries.put("PK", "Pakistan");
		countries.put("PS", "Palästinensische Autonomiegebiete");
		countries.put("PW", "Palau"); 
		countries.put("PA", "Panama");
		countries.put("PG", "Papua-Neuguinea");
		countries.put("PY", "Paraguay");
		countries.put("PE", "Peru");
		countries.put("PH", "Philippinen");
		countries.put("PN", "Pitcairninseln");
		countries.put("PL", "Polen");
		countries.put("PT", "Portugal");
		countries.put("PR", "Puerto Rico");

		countries.put("RW", "Ruanda");
		countries.put("RO", "Rumänien");
		countries.put("RU", "Russland");

		// Every key is a two-character uppercase string. A lookup must match this form exactly,
		// since get compares keys by equals.
		countries.put("SB", "Salomonen");
		countries.put("BL", "Saint-Barthélemy");
		countries.put("MF", "Saint-Martin");
		countries.put("ZM", "Sambia");
		countries.put("WS", "Samoa");
		countries.put("SM", "San Marino");
		countries.put("ST", "São Tomé und Príncipe");
		countries.put("SA", "Saudi-Arabien");
		countries.put("SE", "Schweden");
		countries.put("SN", "Senegal");
		countries.put("RS", "Serbien"); 
		countries.put("SC", "Seychellen");
		countries.put("SL", "Sierra Leone");
		countries.put("ZW", "Simbabwe");
		countries.put("SG", "Singapur");
		countries.put("SX", "Sint Maarten");
		countries.put("SK", "Slowakei");
		countries.put("SI", "Slowenien");
		countries.put("SO", "Somalia");
		countries.put("ES", "Spanien");
		countries.put("LK", "Sri Lanka");
		countries.put("SH", "St. Helena (Insel)");
		countries.put("KN", "St. Kitts und Nevis");
		countries.put("LC", "St. Lucia");
		countries.put("PM", "Saint-Pierre und Miquelon");
		countries.put("VC", "St. Vincent und die Grenadinen");
		countries.put("ZA", "Südafrika");
		countries.put("SD", "Sudan");
		countries.put("GS", "Südgeorgien und die Südlichen Sandwichinseln");
		countries.put("SS", "Südsudan");
		countries.put("SR", "Suriname"); 
		countries.put("SJ", "Spitzbergen (Inselgruppe)");
		countries.put("SZ", "Swasiland"); 
		countries.put("SY", "Syrien");

		countries.put("TJ", "Tadschikistan");
		countries.put("TW", "Republik China (Taiwan)");
		countries.put("TZ", "Tansania"); 
		countries.put("TH", "Thailand");
		countries.put("TG", "Togo");
		countries.put("TK", "Tokelau");
		countries.put("TO", "Tonga");
		countries.put("TT", "Trinidad und Tobago");
		countries.put("TA", "Tristan da Cunha");
		countries.put("TD", "Tschad");
		countries.put("CZ", "Tschechien");
		countries.put("TN", "Tunesien");
		countries.put("TR", "Türkei");
		countries.put("TM", "Turkmenistan");
		countries.put("TC", "Turks- und Caicosinseln");
		countries.put("TV", "Tuvalu");

		countries.put("UG", "Uganda");
		countries.put("UA", "Ukraine"); 
		countries.put("HU", "Ungarn");
		countries.put("UM", "United States Minor Outlying Islands");
		countries.put("UY", "Uruguay");
		countries.put("UZ", "Usbekistan");

		countries.put("VU", "Vanuatu");
		countries.put("VA", "Vatikanstadt");
		countries.put("VE", "Venezuela");
		countries.put("AE", "Vereinigte Arabische Emirate");
		countries.put("US", "Vereinigte Staaten von Amerika");
		countries.put("GB", "Vereinigtes Königreich Großbritannien und Nordirland");
		countries.put("VN", "Vietnam");
		
		countries.put("WF", "Wallis und Futuna");

		// This is the final put, so this entry comes last when the map is iterated.
		countries.put("CX", "Weihnachtsinsel (Australien)");
	}
}
