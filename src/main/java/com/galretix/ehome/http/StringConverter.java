package com.galretix.ehome.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for String fields: a JSON null becomes "", numbers and booleans become their text.
 */
public class StringConverter extends TypeAdapter<String> {

	@Override
	public void write(JsonWriter out, String value) throws IOException {
		out.value(value == null ? "" : value);
	}

	@Override
	public String read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return "";
		}
		if (in.peek() == JsonToken.BOOLEAN) {
			return Boolean.toString(in.nextBoolean());
		}
		return in.nextString();
	}
}
