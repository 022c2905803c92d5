// Stand-in for the Bukkit API; see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values on dotted paths, each dot a nested section, kept as YAML by SnakeYAML. */
public class FileConfiguration {

	public class Options {
		/** With true, every default whose path holds no value is copied in, so get and save see it. */
		public Options copyDefaults(boolean value) {
			// Only defaults added before this call are copied. Bukkit applies the flag when
			// saving, and its get falls back to the defaults even without the flag.
			if (value) {
				defaults.forEach((path, def) -> {
					if (!contains(path)) {
						set(path, def);
					}
				});
			}
			return this;
		}
	}

	Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public Options options() { return new Options(); }
	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		// A null value is kept as a key here, while Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(style).dump(root, out);
		}
	}
}
