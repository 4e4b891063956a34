insert into field_validate_definition_entity (guid, entity_name, field_name, required, max_length) values ('role-role-name', '角色', 'roleName', true, 100);
insert into field_validate_definition_entity (guid, entity_name, field_name, required, max_length) values ('audit-log-event-name', '审计日志', 'eventName', true, 100);
