package com.ixvovia.base.highscore;

public class ForbiddenWords {
	
	public static String[] _splitted = null;
	/**
	 * very basic swear words pattern matching....prevent highscore abuse
	 */
	public static String _badwords = "fuck,suck,dick,pussy,shit,piss,cunt,cock,porn";
	
	public static boolean isOk(String word) {
		boolean ok = true;
		
		// split only once, so changing _badwords after the first call has no effect
		if (_splitted == null)
			_splitted = _badwords.split(",");
		
		String toCompare = word.toLowerCase();
		for (int i=0; i<_splitted.length; i++) {
			// substring match on the lower-cased nick, so any nick merely containing a listed word
			// fails
			if (toCompare.contains(_splitted[i])) {
				ok = false;
				break;
			}
		}
		
		return ok;
	}
	
	

    /**
     * removes all commas from the nick
     */
    public static String sanitizeChars(String nick) {
        return nick.replaceAll(",","");
    }

	
}
