/*
 * Stand-in for the registry server: a privilege (WebDAV privilege name) of an ACE.
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.namespace.QName;

import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaPrivilege;

public class PrivilegeImpl implements SyneNiaPrivilege, Serializable {

	private static final long serialVersionUID = 1L;

	private QName value;

	public void setValue(QName value) {
		this.value = value;
	}

	public QName getValue() {
		return value;
	}

	public void setOwnerObject(SyneNiaACE ace) {
		// nothing to keep
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PrivilegeImpl && Objects.equals(value, ((PrivilegeImpl) o).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
