/*
 * Lombok bean that the native-query mapper fills from result columns.
 */
package galrilio.example;

import lombok.Data;

/**
 * Native query result: the column alias item_name fills itemName.
 */
@Data
public class ItemDto {
    private Long id;
    private String itemName;
    private Integer price;
}
