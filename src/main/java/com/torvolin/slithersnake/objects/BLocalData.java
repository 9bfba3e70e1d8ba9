/*
 * Persists three small values as text files in the app's files directory: a sound flag, an
 * all-time best score, and a weekly best stored as score>seconds. Every read and write goes
 * through readFileAsString and writeStringAsFile, which swallow I/O errors, so a missing or
 * unreadable file reads as an empty string and the getters fall back to defaults. sendScore
 * updates each record only when the new score is at least the stored one.
 */
package com.torvolin.slithersnake.objects;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BLocalData {
	
	private static final String fileSound = "sound.txt";
	private static final String fileAllRecord = "all.txt";
	private static final String fileWeekRecord = "week.txt";
	
	public static boolean getSound( Context context ) {
		
		String  str;
		str = readFileAsString(fileSound, context);
		// Only an exact "0" turns sound off; a missing file reads as empty and so means sound on.
		if ( str.equals("0") ) {
			return false;
		}
		else{
			return true;
		}
	}
	
	public  static void setSound( boolean sound, Context context ) {
		
		writeStringAsFile( sound ? "1" : "0", fileSound, context );
	}

	public static void  checkWeekRecord(  Context context ) {
		
		try{
			
			// The week file holds score>unixSeconds, and it is cleared once the saved time is more
			// than 604800 seconds old: saved at 1000000 with now at 1700000 gives 1000000 <
			// 1095200, so the file is wiped.
			if (Integer.parseInt( readFileAsString(fileWeekRecord, context).split(">")[1] ) < (System.currentTimeMillis() / 1000) - (3600*24*7) )				
				writeStringAsFile( "", fileWeekRecord, context );
		}catch (Exception e) {
			// Any parse failure also resets the file, including an empty file, whose split has no
			// part after '>'.
			writeStringAsFile( "", fileWeekRecord, context );
		}
	}
	
	public static int getWeekRecord( Context context ) {
		
		try{
			
			// Takes the part before '>'; an empty or malformed file makes parseInt fail and yields
			// 0.
			return Integer.parseInt( readFileAsString(fileWeekRecord, context).split(">")[0] );
		}catch(Exception e){
			
			return 0;
		}
	}
	
	public static void sendScore( int score, Context context ) {
		
		writeAllRecord(score, context);
		writeWeekRecord(score, context);
	}
	
	private static void writeWeekRecord(int score, Context context) {
		
		// An equal score still rewrites the file, which refreshes the saved timestamp and restarts
		// the seven-day window.
		if ( getWeekRecord( context ) <= score )
			writeStringAsFile( Integer.toString(score) + ">" +
					Long.toString(System.currentTimeMillis() / 1000), fileWeekRecord, context );
	}

	public static int getAllRecord(  Context context  ) {
		
		try{
			
			int a = Integer.parseInt( readFileAsString(fileAllRecord, context) );
			
			// Negative stored values are reported as 0.
			return ( a > -1 ) ? a : 0;
			
		}catch(Exception e){
			
			return 0;
		}
	}
	
	private static void writeAllRecord(int score, Context context) {
		
		// With no file the best reads as 0, so any non-negative score is saved.
		if ( getAllRecord( context  ) <= score )
			writeStringAsFile( Integer.toString(score), fileAllRecord, context );
	}
	
	
	private static void writeStringAsFile( String data, String file,  Context context )
	{
		final File fileDir = new File(context.getFilesDir(), file);
 
	    // FileWriter truncates the file first, so each call replaces the whole content, and
	    // try-with-resources closes the writer even when the write fails.
	    try (final FileWriter out = new FileWriter(fileDir)) {
	    	
	        out.write(data);
	    } catch (IOException e) {
	 
	   		// fail silently
	    }
	}
	
	private static String readFileAsString( String file, Context context )
	{
		final StringBuilder str = new StringBuilder();
		final File fileDir = new File( context.getFilesDir(), file );
		
		try (final BufferedReader in = new BufferedReader(new FileReader(fileDir) )) {
		    
		    String line;
		    // Lines are joined without separators, so a multi-line file comes back as one string.
		    while ((line = in.readLine()) != null) {
		    	
		        str.append(line);
		    }
		} catch (FileNotFoundException e) {
			
			// file was not found
			return "";
	    } catch (IOException e) {
	        
	    	// file could not be read
	    	return "";
	    }
 
	    return str.toString();
	}
}
