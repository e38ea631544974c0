/*
 * Reduces a collection of auditable events to its earliest and latest events.
 */
package com.synenia.jaxr.common;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.AuditableEvent;

public class AuditableEvents {
    
    private Collection<AuditableEvent> events;

    public AuditableEvents(Collection<AuditableEvent> events){
        this.events = events;
    }
    
    /**
     * Returns the earliest event, then the latest if it is a different position, e.g. timestamps
     * 5, 3, 9 give the events at 3 and 9 in that order. An empty collection gives an empty list. A
     * single event, or events all sharing one timestamp, give just the first event, because before
     * and after are strict and it sits at both positions.
     */
    public Collection<AuditableEvent> minimizeAuditableEvents() throws JAXRException{
        
        AuditableEvent minAuditableEvent = null;
        AuditableEvent maxAuditableEvent = null;
        Timestamp minTimestamp   = new java.sql.Timestamp(Long.MAX_VALUE);     // A date way in the future
        Timestamp maxTimestamp   = new java.sql.Timestamp(0);     // January 1, 1970 GMT
        
        final int NOT_FOUND = -1;
        
        int minpos = NOT_FOUND;
        int maxpos = NOT_FOUND;
        Collection<AuditableEvent> result   = new ArrayList<AuditableEvent>();
        
        int count  = 0;
        
        for(AuditableEvent currentAuditableEvent: events){
            Timestamp currentTimestamp = currentAuditableEvent.getTimestamp();
            if(currentTimestamp.before(minTimestamp)){
                minTimestamp = new Timestamp(currentTimestamp.getTime());
                minAuditableEvent = currentAuditableEvent;
                minpos = count;
            }
            if(currentTimestamp.after(maxTimestamp)){
                maxTimestamp = new Timestamp(currentTimestamp.getTime());
                maxAuditableEvent = currentAuditableEvent;
                maxpos = count;
            }
            count++;
        }
        if(minpos != NOT_FOUND){
            result.add(minAuditableEvent);
        }
        // Positions rather than timestamps are compared, so when the earliest and latest are the
        // same event it is added only once.
        if(maxpos != NOT_FOUND && maxpos != minpos){
            result.add(maxAuditableEvent);
        }
        
        
        return result;
    }

}
