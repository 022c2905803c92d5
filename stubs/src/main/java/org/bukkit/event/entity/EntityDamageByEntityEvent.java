// Stand-in for the Bukkit API; see README.
package org.bukkit.event.entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
}
