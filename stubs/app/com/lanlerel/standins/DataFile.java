/*
 * Not a stand-in itself: reads the stand-ins' data files (stubs/data, on the class path), one
 * tab-separated row a line, for the stand-ins that keep a catalogue or a game's data there.
 */
package com.lanlerel.standins;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class DataFile {

	private DataFile() {
	}

	/** The fields of each line of the resource but # comments; none when the resource is missing. */
	public static List<String[]> rows(String resource) {
		List<String[]> rows = new ArrayList<String[]>();
		InputStream in = DataFile.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
			return rows;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null;)
				if (!line.startsWith("#"))
					rows.add(line.split("\t"));
		} catch (Exception e) {
			throw new IllegalStateException(resource + ": " + e);
		}
		return rows;
	}
}
