/*
 * Parses a dotted version string into three non-negative integer parts. Versions are ordered by
 * major, then sub, then fix, and equality follows that ordering.
 */
package com.tortemex.commons.upgrade;

/**
 * parser version n n n
 *
 */
public class Version implements Comparable<Version>{
	public int major;
	public int sub;
	public int fix;

	public Version(String version){
		// Missing parts stay 0, so "2.1" equals "2.1.0"; a non-numeric part makes parseInt throw
		// out of the constructor.
		String[] vs = version.split("\\.");
		try{
			if(vs.length > 0)
				major = Integer.parseInt(vs[0]);
			if(vs.length > 1)
				sub = Integer.parseInt(vs[1]);
			if(vs.length > 2)
				fix = Integer.parseInt(vs[2]);
		}finally{
			// Runs even when parsing throws, clamping values such as "-1" to 0.
			if(major < 0) major = 0;
			if(sub < 0) sub = 0;
			if(fix < 0) fix = 0;
		}
	}

	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof Version))
			return false;
		Version v = (Version)o;
		return v.compareTo(this) == 0;
	}

	@Override
	public int hashCode() {
		return (major << sub + 3 ) << (fix + 2) << 1;
	}

	@Override
	public String toString() {
		return major+"."+sub+"."+fix;
	}

	@Override
	public int compareTo(Version another) {
		// Example: 1.2.3 against 1.4.0 gives major difference 0, then sub difference -2, so the
		// result is negative.
		int i = major - another.major;
		if(i == 0){
			i = sub - another.sub;
			if(i == 0)
				i = fix - another.fix;
		}
		return i;
	}

}
