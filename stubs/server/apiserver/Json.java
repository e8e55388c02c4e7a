package apiserver;

import java.util.List;

/** Hand-written JSON output for the stand-in API server: every plain value is written as a string. */
final class Json {

	/** Already-encoded JSON, inserted as is. */
	record Raw(String s) {
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			switch (c) {
			case '"' -> b.append("\\\"");
			case '\\' -> b.append("\\\\");
			case '\n' -> b.append("\\n");
			case '\r' -> b.append("\\r");
			case '\t' -> b.append("\\t");
			default -> {
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			}
		}
		return b.append('"').toString();
	}

	/** Object from key, value pairs; a value is a Raw or anything else written as a string. */
	static String o(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			b.append(i > 0 ? "," : "").append(q(String.valueOf(kv[i]))).append(':');
			b.append(kv[i + 1] instanceof Raw r ? r.s() : q(String.valueOf(kv[i + 1])));
		}
		return b.append('}').toString();
	}

	static Raw arr(List<String> items) {
		return new Raw("[" + String.join(",", items) + "]");
	}
}
