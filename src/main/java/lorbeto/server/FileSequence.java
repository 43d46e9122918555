/*
 * The id comes from JPA's @GeneratedValue, so nothing is set on the row before it is saved.
 */
package lorbeto.server;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A row whose generated id is the next file sequence number.
 */
@Entity
public class FileSequence {
	@Id
	@GeneratedValue
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
