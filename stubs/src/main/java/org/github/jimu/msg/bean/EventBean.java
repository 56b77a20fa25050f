// Stand-in for JIMU's EventBean (org.github.jimu.msg.bean): the marker type of component events.
package org.github.jimu.msg.bean;

public interface EventBean {
}
