package com.synenia.impactanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

import org.junit.Test;

public class AbstractReferenceTest {

	/** A registry object that answers only getKey(). */
	private static RegistryObject object(final String id) {
		final Key key = (Key) Proxy.newProxyInstance(Key.class.getClassLoader(), new Class[] { Key.class },
				(p, m, a) -> m.getName().equals("getId") ? id : null);
		return (RegistryObject) Proxy.newProxyInstance(RegistryObject.class.getClassLoader(),
				new Class[] { RegistryObject.class }, (p, m, a) -> {
					if (m.getName().equals("getKey")) {
						return key;
					}
					if (m.getName().equals("equals")) {
						return p == a[0];
					}
					if (m.getName().equals("hashCode")) {
						return System.identityHashCode(p);
					}
					return null;
				});
	}

	@Test
	public void referencesOverTheSameKeysAndTypeAreEqual() {
		// ImpactGraph keeps a reference once, looking it up by equals
		Reference r1 = new IndirectReference(object("uddi:a"), object("uddi:b"));
		Reference r2 = new IndirectReference(object("uddi:a"), object("uddi:b"));
		Reference r3 = new IndirectReference(object("uddi:b"), object("uddi:a"));
		assertEquals(r1, r2);
		assertEquals(r1.hashCode(), r2.hashCode());
		assertFalse(r1.equals(r3));
	}
}
