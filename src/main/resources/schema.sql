create table wx_cfg (cfg varchar, val varchar, expires_in int, add_time int);
create table text_msg (msg_id varchar, from_user_name varchar, content varchar, answer varchar, create_time int, add_time int);
