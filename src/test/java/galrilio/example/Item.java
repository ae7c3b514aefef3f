/*
 * JPA entity for the item table; Lombok supplies the accessors and both constructors the tests
 * use.
 */
package galrilio.example;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Item {
    @Id
    private Long id;
    private String name;
    private Integer price;
}
