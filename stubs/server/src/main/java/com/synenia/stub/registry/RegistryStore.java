/*
 * Stand-in for the registry server: the stand-in's object store. All registry objects of one data
 * folder (StubData.dataDir(url)/registry) live in one file, objects.ser (java serialization of a
 * key -> StoredObject map). Every change locks the folder, rereads the file, applies the change and
 * writes the file anew, so separate JVMs (one tool run after another) see each other's changes.
 * On first use the store is seeded with the predefined objects from seed.txt.
 *
 * Public API for other parts of the stand-in (e.g. XQuery over the registry):
 *   RegistryStore.forUrl(url).allObjects()  - every stored object (type, key, name, slots, refs...)
 *   RegistryStore.allObjects(url)           - the same
 */
package com.synenia.stub.registry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.synenia.stub.StubData;

public class RegistryStore {

	private static final Logger logger = Logger.getLogger(RegistryStore.class);

	private static final Map<String, RegistryStore> stores = new HashMap<String, RegistryStore>();

	private final File dir;
	private final File file;
	private final File lockFile;
	private LinkedHashMap<String, StoredObject> objects;
	private long loadedStamp = -1;
	private long loadedLength = -1;

	private RegistryStore(File dir) {
		this.dir = dir;
		dir.mkdirs();
		this.file = new File(dir, "objects.ser");
		this.lockFile = new File(dir, "objects.lock");
	}

	/** The store of the stand-in that answers at the given registry URL. */
	public static synchronized RegistryStore forUrl(String url) {
		File d = new File(StubData.dataDir(url), "registry").getAbsoluteFile();
		RegistryStore s = stores.get(d.getPath());
		if (s == null) {
			s = new RegistryStore(d);
			stores.put(d.getPath(), s);
		}
		return s;
	}

	/** Every stored object of the stand-in at the given URL. */
	public static Collection<StoredObject> allObjects(String url) {
		return forUrl(url).allObjects();
	}

	/** The folder of this store. */
	public File getDirectory() {
		return dir;
	}

	/** Every stored object (copies; changing them changes nothing in the store). */
	public synchronized Collection<StoredObject> allObjects() {
		List<StoredObject> l = new ArrayList<StoredObject>();
		for (StoredObject o : current().values())
			l.add(o.copy());
		return l;
	}

	/** The stored objects, read only and not copied (for searches of this package). */
	synchronized Collection<StoredObject> view() {
		return Collections.unmodifiableCollection(new ArrayList<StoredObject>(current().values()));
	}

	/** The stored object with this key, read only and not copied (for reads of this package). */
	synchronized StoredObject peek(String key) {
		return key == null ? null : current().get(key);
	}

	/** A copy of the stored object with this key, null if there is none. */
	public synchronized StoredObject get(String key) {
		StoredObject o = key == null ? null : current().get(key);
		return o == null ? null : o.copy();
	}

	/** When the stored object with this key was last saved (millis); -1 if there is none. */
	public synchronized long savedStamp(String key) {
		StoredObject o = key == null ? null : current().get(key);
		return o == null ? -1 : o.saved;
	}

	public synchronized boolean exists(String key) {
		return key != null && current().containsKey(key);
	}

	/** Stores the given objects (replacing those with the same key) and removes the keys given. */
	public synchronized void update(Collection<StoredObject> puts, Collection<String> deletes) throws IOException {
		dir.mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw"); FileChannel ch = raf.getChannel();
				FileLock lock = ch.lock()) {
			loadedStamp = -1;
			LinkedHashMap<String, StoredObject> m = current();
			long now = System.currentTimeMillis();
			if (puts != null)
				for (StoredObject o : puts) {
					StoredObject c = o.copy();
					c.saved = now;
					m.put(c.key, c);
				}
			if (deletes != null)
				for (String k : deletes)
					m.remove(k);
			write(m);
		}
	}

	private LinkedHashMap<String, StoredObject> current() {
		if (!file.exists()) {
			objects = seed();
			try {
				write(objects);
			} catch (IOException e) {
				logger.error("cannot write " + file, e);
			}
			return objects;
		}
		if (objects == null || file.lastModified() != loadedStamp || file.length() != loadedLength)
			read();
		return objects;
	}

	@SuppressWarnings("unchecked")
	private void read() {
		for (int attempt = 0;; attempt++) {
			try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				long stamp = file.lastModified(), len = file.length();
				objects = (LinkedHashMap<String, StoredObject>) in.readObject();
				loadedStamp = stamp;
				loadedLength = len;
				return;
			} catch (Exception e) {
				if (attempt >= 5)
					throw new IllegalStateException("cannot read the registry store " + file, e);
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private void write(LinkedHashMap<String, StoredObject> m) throws IOException {
		File tmp = new File(dir, "objects.ser.tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
			out.writeObject(m);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		objects = m;
		loadedStamp = file.lastModified();
		loadedLength = file.length();
	}

	/**
	 * The predefined objects from seed.txt. A line: type TAB key TAB prop=value ... where a value
	 * starting with '@' is a reference to the object with that key. "name" and "description" are
	 * international strings. A concept's parent gets it among its childConcepts, an organization
	 * its users and services.
	 */
	@SuppressWarnings("unchecked")
	static LinkedHashMap<String, StoredObject> seed() {
		LinkedHashMap<String, StoredObject> m = new LinkedHashMap<String, StoredObject>();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try (InputStream in = RegistryStore.class.getResourceAsStream("seed.txt")) {
			if (in == null)
				throw new IOException("seed.txt missing");
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				StoredObject o = new StoredObject(f[0], f[1]);
				for (int i = 2; i < f.length; i++) {
					int eq = f[i].indexOf('=');
					if (eq < 0)
						continue;
					String n = f[i].substring(0, eq), v = f[i].substring(eq + 1);
					if (n.equals("classifiedBy")) {
						for (String ck : v.split(","))
							classify(m, o, ck.trim().replaceFirst("^@", ""), now);
						continue;
					}
					if ((n.equals("name") || n.equals("description")) && !o.type.endsWith("Description") && !o.type.endsWith("Attribute"))
						o.props.put(n, new I18NString(java.util.Locale.ENGLISH, v));
					else if (v.startsWith("@"))
						o.props.put(n, new Ref(v.substring(1)));
					else if (v.equals("true") || v.equals("false"))
						o.props.put(n, Boolean.valueOf(v));
					else
						o.props.put(n, v);
				}
				// an attribute of a predefined type: a value in its type description's slotDescriptions
				// or relationShipAttributes
				if (("SlotDescription".equals(o.type) || "RelationShipAttribute".equals(o.type))
						&& m.get(o.getRefKey("typeDescription")) != null) {
					StoredObject td = m.get(o.getRefKey("typeDescription"));
					o.props.remove("typeDescription");
					o.key = null;
					String attributes = RObject.decap(o.type) + "s";
					Object l = td.props.get(attributes);
					if (!(l instanceof ArrayList)) {
						l = new ArrayList<Object>();
						td.props.put(attributes, l);
					}
					((ArrayList<Object>) l).add(o);
					continue;
				}
				o.props.put("predefined", Boolean.TRUE);
				o.props.put("creationDate", now);
				o.props.put("lastModificationDate", now);
				o.saved = now.getTime();
				m.put(o.key, o);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed data", e);
		}
		for (StoredObject o : m.values()) {
			link(m, o, "parent", "childConcepts");
			link(m, o, "providingOrganization", "services");
			if ("Association".equals(o.type))
				link(m, o, "sourceObject", "associations");
			if ("User".equals(o.type))
				link(m, o, "organization", "users");
		}
		return m;
	}

	/** Adds a predefined classification (key derived from the object's and the concept's keys). */
	@SuppressWarnings("unchecked")
	private static void classify(Map<String, StoredObject> m, StoredObject o, String conceptKey, Timestamp now) {
		String key = "uddi:" + java.util.UUID.nameUUIDFromBytes((o.key + "|" + conceptKey).getBytes(StandardCharsets.UTF_8));
		StoredObject c = new StoredObject("Classification", key);
		c.props.put("classifiedObject", new Ref(o.key));
		c.props.put("concept", new Ref(conceptKey));
		c.props.put("predefined", Boolean.TRUE);
		c.props.put("creationDate", now);
		c.props.put("lastModificationDate", now);
		c.saved = now.getTime();
		m.put(key, c);
		Object l = o.props.get("classifications");
		if (!(l instanceof ArrayList)) {
			l = new ArrayList<Object>();
			o.props.put("classifications", l);
		}
		((ArrayList<Object>) l).add(new Ref(key));
	}

	@SuppressWarnings("unchecked")
	private static void link(Map<String, StoredObject> m, StoredObject o, String refProp, String listProp) {
		String k = o.getRefKey(refProp);
		StoredObject p = k == null ? null : m.get(k);
		if (p == null)
			return;
		Object l = p.props.get(listProp);
		if (!(l instanceof ArrayList)) {
			l = new ArrayList<Object>();
			p.props.put(listProp, l);
		}
		((ArrayList<Object>) l).add(new Ref(o.key));
	}
}
