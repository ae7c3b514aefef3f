create table if not exists item (id bigint primary key, name varchar(100), price integer);
create alias if not exists item_count for 'galrilio.example.ExampleApplication.itemCount';
